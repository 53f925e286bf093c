package com.ucweb.union.ads.mediation.startup;

import com.ucweb.union.ads.common.cache.CacheManager;
import com.ucweb.union.ads.common.config.AdConfig;
import com.ucweb.union.ads.common.logging.TimingRecorder;
import com.ucweb.union.ads.mediation.config.AppDataUsetting;
import com.ucweb.union.ads.mediation.config.store.ResponseStore;
import com.ucweb.union.ads.mediation.response.ResponseDecoder;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.task.TaskExecutor;

/**
 * The SDK's start: loads can be queued at once; then the app data is fetched when due and
 * decoded, and the start is complete.
 */
public final class StartupController {
    public final TimingRecorder tracer = new TimingRecorder();
    private final Listener listener;
    private final EventBus bus;
    private final CacheManager cacheManager;
    private AppDataUsetting appData;

    public interface Listener {
        void onConfigReady();

        void onStartupComplete();
    }

    public StartupController(Listener listener, EventBus bus, CacheManager cacheManager) {
        this.listener = listener;
        this.bus = bus;
        this.cacheManager = cacheManager;
    }

    /** Starts once; a second call while or after starting does nothing. */
    public synchronized void start() {
        if (bus.isRegistered(this)) {
            return;
        }
        bus.register(this);
        listener.onConfigReady();
        tracer.markStart("app_data");
        appData = new AppDataUsetting(AdConfig.appInfo.getAppKey());
        cacheManager.execute(appData);
    }

    public void onEventMainThread(CacheManager.Result result) {
        if (result.task != appData) {
            return;
        }
        tracer.markStart("decode");
        TaskExecutor.executor.execute(new ResponseDecoder(bus, appData.getAppId(), ServiceLocator.get(ResponseStore.class)));
    }

    public void onEventMainThread(ResponseDecoder.DecodeResult result) {
        tracer.computeDurations();
        listener.onStartupComplete();
    }
}
