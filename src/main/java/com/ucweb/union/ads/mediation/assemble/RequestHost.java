package com.ucweb.union.ads.mediation.assemble;

import com.ucweb.union.ads.common.cache.CacheManager;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.factory.AdFactory;

/**
 * What an ad request task reads and where it reports; the tasks run on its event bus.
 */
public interface RequestHost<T extends AdAdapter> extends EventBusProvider {
    /** Pegs the request to the adapter; false when the ad under key is gone. */
    boolean isAdValid(String key, T adapter);

    /** The app key. */
    String getAppKey();

    /** The app name. */
    String getAppName();

    <U> U getOption(int i, U def);

    AdFactory<T> getAdapterFactory();

    void markStarted(String key);

    void onAdapterLoaded(String key, T adapter);

    void reportFailure(String key, int code, String desc);

    CacheManager getDispatcher();
}
