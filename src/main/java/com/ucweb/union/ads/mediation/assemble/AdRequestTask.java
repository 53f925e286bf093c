package com.ucweb.union.ads.mediation.assemble;

import android.content.Context;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdRuntime;
import com.ucweb.union.ads.common.cache.CacheManager;
import com.ucweb.union.ads.common.logging.TimingRecorder;
import com.ucweb.union.ads.common.request.RequestTask;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.config.PlacementConfig;
import com.ucweb.union.ads.mediation.config.PlacementKvUsetting;
import com.ucweb.union.ads.mediation.config.model.AdConfig;
import com.ucweb.union.ads.mediation.config.store.KeyValueStore;
import com.ucweb.union.ads.mediation.config.store.MediationStore;
import com.ucweb.union.ads.mediation.factory.AdFactory;
import com.ucweb.union.base.event.message.EventMessage;
import com.ucweb.union.base.params.AdParams;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;

/**
 * The request phase of one ad: finds the placement (through its key-values when the request has
 * no placement id), refreshes its mediation config when due, then loads its advertisers in their
 * configured order until one fills. It runs on the host's event bus while registered there.
 */
public final class AdRequestTask<T extends AdAdapter> {
    public final RequestHost<T> manager;
    /** The ad's key. */
    public final String placementKey;
    public final AdParams settings;
    public final TimingRecorder tracer = new TimingRecorder();
    private final String adType;
    private final Context context;
    private final Queue<AdConfig> advertisers = new ArrayDeque<>();
    private RequestTask pending;
    private String kvKey;
    private T current;
    private AdError lastError = AdError.NO_FILL;

    public AdRequestTask(RequestHost<T> host, String key, AdParams settings, String adType, Context context) {
        this.manager = host;
        this.placementKey = key;
        this.settings = settings;
        this.adType = adType;
        this.context = context;
    }

    public String getAppKey() {
        return manager.getAppKey();
    }

    /** Whether the task is running. */
    public boolean isRunning() {
        return manager.getEventBus().isRegistered(this);
    }

    public void onEventMainThread(EventMessage msg) {
        if (!msg.isFor(this)) {
            return;
        }
        manager.markStarted(placementKey);
        AdRuntime.log("AdRequestTask", "Ad[%s][%s] request", placementKey, adType);
        if (!StringUtils.isEmpty(settings.get(101, (String) null))) {
            requestConfig();
            return;
        }
        Map<String, String> kvs = settings.get(106, null);
        if (kvs == null || kvs.isEmpty()) {
            fail(AdError.INTERNAL_ERROR.getErrorCode(), "No placement id");
            return;
        }
        tracer.markStart("placement_id");
        kvKey = "kv_" + new TreeMap<>(kvs);
        execute(new PlacementKvUsetting("placement_kv", getAppKey(), kvKey, kvs));
    }

    private void execute(RequestTask task) {
        pending = task;
        manager.getDispatcher().execute(task);
    }

    private void requestConfig() {
        tracer.markStart("config");
        execute(new PlacementConfig(getAppKey(), manager.getAppName(), settings.get(101, (String) null)));
    }

    public void onEventMainThread(CacheManager.Result result) {
        if (result.task != pending) {
            return;
        }
        pending = null;
        if (kvKey != null && settings.get(101, null) == null) {
            String placementId = ServiceLocator.get(KeyValueStore.class).getString(kvKey, null);
            if (StringUtils.isEmpty(placementId)) {
                fail(AdError.INTERNAL_ERROR.getErrorCode(), "No placement id for the key-values");
            } else {
                settings.put(101, placementId);
                requestConfig();
            }
            return;
        }
        try {
            JSONArray list = new JSONArray(ServiceLocator.get(MediationStore.class)
                    .getString(settings.get(101, (String) null), "[]"));
            for (int i = 0; i < list.length(); i++) {
                advertisers.add(new AdConfig(list.getJSONObject(i)));
            }
        } catch (JSONException e) {
            advertisers.clear();
        }
        if (advertisers.isEmpty()) {
            lastError = result.success ? AdError.NO_FILL : AdError.NETWORK_ERROR;
        }
        loadNext();
    }

    private void loadNext() {
        while (!advertisers.isEmpty()) {
            AdConfig config = advertisers.poll();
            T adapter = create(config);
            if (adapter == null) {
                continue;
            }
            if (!manager.isAdValid(placementKey, adapter)) {
                finish();
                return;
            }
            current = adapter;
            tracer.markStart("load_" + adapter.getAdvertiser());
            adapter.context = context;
            adapter.listener = manager.getEventBus();
            try {
                adapter.load();
                return;
            } catch (RuntimeException e) {
                AdRuntime.log("AdRequestTask", "Ad[%s][%s] load failed: %s", placementKey, adapter.getAdvertiser(), e);
                current = null;
                lastError = AdError.INTERNAL_ERROR;
            }
        }
        fail(lastError.getErrorCode(), lastError.getErrorMessage());
    }

    /** The factory slot of each advertiser. */
    private T create(AdConfig config) {
        AdFactory<T> factory = manager.getAdapterFactory();
        switch (String.valueOf(config.getString("advertiser"))) {
            case "adcolony":
                return factory.createAdColonyAd(placementKey, config);
            case "union":
                return factory.createUnionAd(placementKey, config, settings);
            case "unity":
                return factory.createUnityAd(placementKey, config);
            case "facebook":
                return factory.createFacebookAd(placementKey, config, settings);
            case "vungle":
                return factory.createVungleAd(placementKey, config);
            case "admob":
                return factory.createGoogleAd(placementKey, config, settings);
            default:
                return null;
        }
    }

    public void onEventMainThread(AdAdapter.AdEvent event) {
        if (current == null || event.sender != current) {
            return;
        }
        T adapter = current;
        switch (event.type) {
            case 1001:
                current = null;
                finish();
                manager.onAdapterLoaded(placementKey, adapter);
                break;
            case 1000:
                current = null;
                lastError = event.error;
                adapter.destroy();
                loadNext();
                break;
            default:
                break;
        }
    }

    private void finish() {
        tracer.computeDurations();
        manager.getEventBus().unregister(this);
    }

    private void fail(int code, String desc) {
        finish();
        manager.reportFailure(placementKey, code, desc);
    }
}
