/*
 * Runs the lifecycle of mediation ads registered by id. registerAd keeps a weak reference to each
 * ad, and loadAd creates an AdRequestTask that reports back through onAdapterLoaded or
 * reportFailure. A loaded adapter is then assembled by a task from the factory, which reports
 * through onAssembled or onAssembleFailed, and adapter events arrive later through
 * onEventMainThread. A state of 0, 1 or 2 gates loading: markInitialized moves 0 to 1, loads made
 * in state 1 are queued, and startPendingLoads moves 1 to 2 and starts them. dispatchAdEvent maps
 * codes 1000 to 1003 onto overridable hooks and handles clicks itself.
 */
package com.ucweb.union.ads.mediation.controller;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdRuntime;
import com.ucweb.union.ads.common.cache.CacheManager;
import com.ucweb.union.ads.common.config.AdConfig;
import com.ucweb.union.ads.mediation.MediationAd;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.assemble.AdRequestTask;
import com.ucweb.union.ads.mediation.assemble.BaseMediationTask;
import com.ucweb.union.ads.mediation.assemble.RequestHost;
import com.ucweb.union.ads.mediation.assemble.RequestListener;
import com.ucweb.union.ads.mediation.factory.AdFactory;
import com.ucweb.union.base.component.TaskRunner;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.event.message.EventMessage;
import com.ucweb.union.base.info.SdkInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AdController<T extends AdAdapter> extends AdConfig implements RequestListener, RequestHost<T> {

    @SuppressWarnings("unused")
    private static final String TAG = AdController.class.getSimpleName();
    /**
     * private initiation fields
     */
    private final EventBus eventBus;
    private final CacheManager cacheManager;

    /**
     * private ad fields
     */
    private final AdFactory<T> loaderFactory;
    /**
     * Maps ad id to a weak reference, so a registered ad can still be garbage collected. Callbacks
     * check this map first and ignore keys that are absent.
     */
    private final Map<String, WeakReference<MediationAd>> adRefs;
    /**
     * Holds request tasks per key. An entry is removed when its request succeeds or fails, and the
     * removed task feeds reportRequestError.
     */
    private final Map<String, AdRequestTask<T>> loaders;
    /**
     * Holds assembly tasks created after an adapter loads; they are removed in onAssembled or
     * onAssembleFailed and passed to reportAssembleError.
     */
    private Map<String, BaseMediationTask<T>> loadingRequests;

    /**
     * protected fields
     */
    protected final Map<String, T> adapters;

    /**
     * Stays 0 until markInitialized, 1 until startPendingLoads, then 2; it never goes back.
     */
    private int state = 0;

    protected AdController(final EventBus eventBus, final CacheManager cacheManager, final AdFactory<T> f) {
        this.eventBus = eventBus;
        this.cacheManager = cacheManager;
        this.loaderFactory = f;
        this.adRefs = new HashMap<String, WeakReference<MediationAd>>();
        this.loaders = new HashMap<String, AdRequestTask<T>>();
        this.adapters = new HashMap<String, T>();
        this.loadingRequests = new HashMap<String, BaseMediationTask<T>>();

        this.eventBus.register(this);
    }

    @Override
    public final boolean isAdValid(final String key, final T adapter) {
        SdkInfo.ensureInitialized();
        boolean validPegResult = false;
        if (adRefs.containsKey(key) && adapter != null) {
            MediationAd ad = adRefs.get(key).get();
            if (ad != null) {
                AdRuntime.pegProduct("prod_ad_request", ad.placementId(), adapter.getAdvertiser(), key, 0);
                AdRuntime.pegBusiness("ad_send", ad.placementId(), adapter);
                validPegResult = true;
            }
        }

        return validPegResult;
    }

    @Override
    public final String getAppKey() {
        return appInfo.getAppKey();
    }

    @Override
    public final String getAppName() {
        return appInfo.options.get(3, null);
    }

    @Override
    public final <U> U getOption(final int i, final U def) {
        return appInfo.options.get(i, def);
    }

    @Override
    public final AdFactory<T> getAdapterFactory() {
        return loaderFactory;
    }

    @Override
    public final void markStarted(final String key) {
        SdkInfo.ensureInitialized();
        // Pegs the trigger and request events only while the ad is still reachable; otherwise it
        // does nothing.
        if (adRefs.containsKey(key)) {
            MediationAd ad = adRefs.get(key).get();
            if (ad != null) {
                AdRuntime.pegProduct("prod_ad_trigger", ad.placementId(), "", key, 0);
                AdRuntime.pegBusiness("ad_request", ad.placementId(), null);
            }
        }
    }

    @Override
    public final void onAdapterLoaded(final String key, final T adapter) {
        SdkInfo.ensureInitialized();
        if (!adRefs.containsKey(key) || adapter == null) {
            return;
        }

        // The request task is finished, so it is removed and reported with code 0 and the
        // adapter's advertiser before the ad is looked up.
        reportRequestError(loaders.remove(key), adapter.getAdvertiser(), 0);
        final MediationAd ad = adRefs.get(key).get();
        if (ad == null) {
            dispatchAdEvent(key, 1000, new AdError(1002, "[ad has been GCed]"));
        } else {
            // The adapter is stored before assembly starts. This is what lets onEventMainThread
            // forward events for this key and lets the hooks look the adapter up.
            adapters.put(key, adapter);
            final BaseMediationTask<T> rl = loaderFactory.createLoader(this, key, adapter, ad.context(), ad.requestOptions());
            // The task stays here until onAssembled or onAssembleFailed removes it for reporting.
            loadingRequests.put(key, rl);
            rl.start();
        }
    }

    @Override
    public final void onAssembled(final String key) {
        SdkInfo.ensureInitialized();
        if (adRefs.containsKey(key)) {
            // Assembly success is reported with code 0, and then the loaded event is dispatched.
            reportAssembleError(loadingRequests.remove(key), key, 0);
            dispatchAdEvent(key, 1001, null);
        }
    }

    @Override
    public final void reportFailure(final String key, final int code, final String desc) {
        SdkInfo.ensureInitialized();
        if (adRefs.containsKey(key)) {
            // No adapter exists at this stage, so the source is reported as "N/A".
            reportRequestError(loaders.remove(key), "N/A", code);
            dispatchAdEvent(key, 1000, new AdError(code, desc));
        }
    }

    @Override
    public final void onAssembleFailed(final String key, final String desc) {
        SdkInfo.ensureInitialized();
        if (adRefs.containsKey(key)) {
            // Assembly failures are reported and dispatched with code 1002 and carry the given
            // description.
            reportAssembleError(loadingRequests.remove(key), key, 1002);
            dispatchAdEvent(key, 1000, new AdError(1002, desc));
        }
    }

    // -------------------------------public methods-----------------------------------------

    public final void markInitialized() {
        // Moves 0 to 1 only; calls in later states have no effect.
        switch (state) {
            case 0:
                state = 1;
                break;

            default:
                break;
        }
    }

    public final void startPendingLoads() {
        // Only acts in state 1. It starts every loader queued by loadAd while state was 1.
        switch (state) {
            case 1:
                state = 2;

                //let's request to load ad~
                for (Map.Entry<String, AdRequestTask<T>> entry : loaders.entrySet()) {
                    // A loader that is already running is not started twice, because startLoad
                    // checks isRunning.
                    startLoad(entry.getKey(), entry.getValue());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Registering the same id again replaces its weak reference. The ad is also told which
     * controller owns it.
     */
    public final synchronized void registerAd(final MediationAd ad) {
        if (ad != null) {
            ad.controller(this);
            adRefs.put(ad.adId(), new WeakReference<MediationAd>(ad));
            AdRuntime.log("AdController", "Ad[%s] registered", ad.adId());

            // clean up ads whose container has been GCed
            Iterator<Map.Entry<String, WeakReference<MediationAd>>> ir = adRefs.entrySet().iterator();
            // The sweep drops entries through the iterator's remove, which avoids a
            // ConcurrentModificationException. removeAd does not touch adRefs, so the iteration
            // stays valid.
            while (ir.hasNext()) {
                Map.Entry<String, WeakReference<MediationAd>> current = ir.next();
                if (current.getValue().get() == null) {
                    String key = current.getKey();
                    // For a collected ad, the loader and assembly task are dropped and the adapter
                    // is destroyed before the entry goes and the subclass gets removeAdapter.
                    removeAd(key);
                    ir.remove();
                    removeAdapter(key);
                }
            }
        }
    }

    protected abstract void removeAdapter(final String key);

    public final synchronized void loadAd(final String key) {
        // Keys that were never registered are ignored, and no event is sent.
        if (!adRefs.containsKey(key)) {
            return;
        }

        // Skips the request when an existing loader is still running.
        if (loaders.containsKey(key) && loaders.get(key).isRunning()) {
            AdRuntime.log("AdController", "Ad[%s] is loading, skip this request");
            return;
        }

        // In state 0 the error is dispatched at once. In states 1 and 2 a new loader is built, but
        // only state 2 starts it; in state 1 it waits for startPendingLoads.
        switch (state) {
            case 0:
                dispatchAdEvent(
                        key,
                        1000,
                        new AdError(1002, "Call UnionAdsSdk.start() before loadAd()"
                                + " "
                                + " / Should not call these method in the same stack frame"));
                break;

            default:
                if (AdRuntime.isNetworkAvailable(AdRuntime.context)) {
                    // A reload first clears the previous loader and assembly task and destroys the
                    // previous adapter.
                    removeAd(key);
                    final MediationAd ad = adRefs.get(key).get();
                    if (ad == null) {
                        adRefs.remove(key);
                        removeAdapter(key);
                        TaskRunner.post(new DelayedError(this, key, 1002, "ad GCed before use"));
                    } else {
                        final AdRequestTask<T> loader = new AdRequestTask<T>(this, key, ad.requestOptions(), ad.adType(), ad.context());
                        loaders.put(key, loader);

                        switch (state) {
                            case 2:
                                startLoad(key, loader);
                                break;

                            default:
                                break;
                        }
                    }
                } else {
                    // Posted through TaskRunner instead of dispatched inline.
                    TaskRunner.post(new DelayedError(this, key, 1000, "Internet connection failed. Please check the network connection."));
                }
                break;
        }
    }

    /**
     * Events are forwarded only for keys that have an adapter stored in adapters. onAdapterLoaded
     * stores it, and removeAd takes it out.
     */
    public void onEventMainThread(final AdAdapter.AdEvent event) {
        if (adapters.containsKey(event.adId)) {
            dispatchAdEvent(event.adId, event.type, event.error);
        }
    }

    // -------------------------------protected methods-----------------------------------------
    protected void onAdLoaded(String key, final MediationAd ad) {
        // Logs and pegs ad_receive, then notifies the ad. It expects an adapter stored for the
        // key, because the advertiser is read from it directly.
        AdAdapter adapter = adapters.get(key);
        AdRuntime.log("AdController", "Ad[%s][%s][%s] AdLoaded", key, adapter.getAdvertiser(), ad.placementId());
        AdRuntime.pegBusiness("ad_receive", ad.placementId(), adapter);

        ad.onAdLoaded();
    }

    protected void onAdShowed(String key, final MediationAd ad) {
        AdAdapter adapter = adapters.get(key);
        AdRuntime.log("AdController", "Ad[%s][%s][%s] AdShowed", key, adapter.getAdvertiser(), ad.placementId());
        AdRuntime.pegBusiness("ad_show", ad.placementId(), adapter);

        ad.onAdShowed();
    }

    protected void onAdError(String key, final MediationAd ad, final AdError e) {
        // Unlike the other hooks, this one handles a missing adapter and logs "N/A". Errors such
        // as reportFailure arrive before any adapter is stored.
        AdAdapter adapter = adapters.get(key);
        AdRuntime.log("AdController", "Ad[%s][%s][%s] AdError<%d><%s>",
                key,
                (adapter != null) ? adapter.getAdvertiser() : "N/A",
                ad.placementId(),
                e.getErrorCode(),
                e.getErrorMessage());

        ad.onAdError(e);
    }

    protected void onAdClosed(String key, final MediationAd ad) {
        AdAdapter adapter = adapters.get(key);
        AdRuntime.log("AdController", "Ad[%s][%s][%s] AdClosed", key, adapter.getAdvertiser(), ad.placementId());
        AdRuntime.pegBusiness("ad_close", ad.placementId(), adapter);

        ad.onAdClosed();
    }

    // -------------------------------private methods-----------------------------------------

    private static final class DelayedError implements Runnable {
        private final AdController controller;
        private final String key;
        private final AdError error;

        public DelayedError(final AdController c, final String k, final int code, final String msg) {
            controller = c;
            key = k;
            error = new AdError(code, msg);
        }

        @Override
        public final void run() {
            controller.dispatchAdEvent(key, 1000, error);
        }
    }

    /**
     * The event bus comes from the task's own manager, so this method needs no controller
     * instance.
     */
    private static void startLoad(final String key, final AdRequestTask task) {
        AdRuntime.log("AdController", "Ad[%s] start to load", key);

        // Registers and triggers the task only when it is not already running.
        if (!task.isRunning()) {
            EventBus eventBus = task.manager.getEventBus();
            eventBus.register(task);
            // Registration comes before the post, so the task is already a subscriber when its
            // start message is sent.
            eventBus.post(new EventMessage(task, 1, 0));
        }
    }

    /**
     * Drops the event when the key is not registered or its ad has been collected. Otherwise code
     * 1000 means error, 1001 loaded, 1002 shown, 1003 closed and 1004 clicked, each sent to its
     * handler, and any other code is ignored.
     */
    private void dispatchAdEvent(String key, int type, AdError error) {
        if (!adRefs.containsKey(key)) {
            return;
        }

        final MediationAd ad = adRefs.get(key).get();
        if (ad == null) {
            return;
        }

        switch (type) {
            case 1000:
                onAdError(key, ad, error);
                break;

            case 1001:
                onAdLoaded(key, ad);
                break;

            case 1002:
                onAdShowed(key, ad);
                break;

            case 1003:
                onAdClosed(key, ad);
                break;

            case 1004: {
                // Clicks have no overridable hook; logging, the user_click peg and the ad callback
                // all happen here.
                AdAdapter adapter = adapters.get(key);
                AdRuntime.log("AdController", "Ad[%s][%s][%s] AdClicked", key, adapter.getAdvertiser(), ad.placementId());
                AdRuntime.pegBusiness("user_click", ad.placementId(), adapter);

                ad.onAdClicked();
            }
            break;

            default:
                break;
        }
    }

    private void removeAd(final String key) {
        // Clears every per-key entry except the one in adRefs: the loader, the adapter (destroyed
        // on the way out) and the assembly task.
        loaders.remove(key);

        AdAdapter adapter = adapters.remove(key);
        if (adapter != null) {
            adapter.destroy();
        }
        loadingRequests.remove(key);
    }

    private static void reportRequestError(final AdRequestTask task, final String vendor, final int code) {
        // A null task, such as one already removed, reports nothing.
        if (task == null) {
            return;
        }

        String adKey = task.placementKey;
        Map<String, String> extra = task.tracer.durations;
        String placementId = task.settings.get(101, "");

        Map<String, String> reportParams = new HashMap<String, String>();
        reportParams.put("app_key", task.getAppKey());
        reportParams.put("placement_id", placementId);
        // ad_format is the key up to its first '/', so "banner/123" gives "banner". A key without
        // '/' makes substring throw.
        reportParams.put("ad_format", adKey.substring(0, adKey.indexOf('/')));
        reportParams.put("src", vendor);
        reportParams.put("error_code", Integer.toString(code));
        // Tracer durations are added last, so they overwrite any field above with the same name.
        reportParams.putAll(extra);

        AdRuntime.pegActionConsume("consume_ad_request", reportParams);
    }

    private void reportAssembleError(final BaseMediationTask task, final String adKey, final int code) {
        if (task == null) {
            return;
        }

        Map<String, String> extra = task.getTracker().durations;
        String placementId = task.getSettings().get(101, "");

        Map<String, String> reportParams = new HashMap<String, String>();
        reportParams.put("app_key", appInfo.getAppKey());
        reportParams.put("placement_id", placementId);
        reportParams.put("ad_format", adKey.substring(0, adKey.indexOf('/')));
        // The source is read from the stored adapter, so the key must still have one in adapters.
        reportParams.put("src", adapters.get(adKey).getAdvertiser());
        reportParams.put("error_code", Integer.toString(code));
        reportParams.putAll(extra);

        AdRuntime.pegActionConsume("consume_ad_assemble", reportParams);
    }

    @Override
    public final CacheManager getDispatcher() {
        return cacheManager;
    }

    @Override
    public final EventBus getEventBus() {
        return eventBus;
    }
}
