package com.ucweb.union.ads;

import android.content.Context;

import com.ucweb.union.ads.common.cache.BusinessLogCache;
import com.ucweb.union.ads.common.cache.ProductLogCache;
import com.ucweb.union.ads.common.config.AdConfig;
import com.ucweb.union.ads.common.logging.LogManager;
import com.ucweb.union.ads.manager.AdManager;

/**
 * The SDK's start. Call it once, on the main thread, before loading ads.
 */
public final class UnionAdsSdk {
    private UnionAdsSdk() {
    }

    /**
     * @param appKey  the app's key on the ad network
     * @param appName the app's name, as its config requests carry it
     */
    public static void start(Context context, String appKey, String appName) {
        // The application context is kept, not the caller's, so the SDK does not hold an activity
        // alive.
        AdRuntime.context = context.getApplicationContext();
        // appInfo keys: 1 is the app key and 3 is the app name.
        AdConfig.appInfo.put(1, appKey);
        AdConfig.appInfo.put(3, appName);
        AdManager manager = AdManager.getInstance();
        // The log caches are registered before startup runs, so pegs made during startup have a
        // cache to reach.
        LogManager.instance.registerAdapter("EVCoreBusinessMediation", BusinessLogCache.class);
        LogManager.instance.registerAdapter("EVCoreProductMediation", ProductLogCache.class);
        // Startup runs last, after the context and app info are set.
        manager.startupController.start();
    }
}
