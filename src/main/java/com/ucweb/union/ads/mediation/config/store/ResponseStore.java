package com.ucweb.union.ads.mediation.config.store;

/**
 * The app data payload by app id, with its fetch time ("tm_") and lifetime ("eetm_").
 */
public final class ResponseStore extends KeyValueStore {
    ResponseStore() {
        super("union_response");
    }

    public void putExpire(String key, long expire) {
        putLong("eetm_" + key, expire);
    }

    /** Sets the fetch time; 0 makes the data due again. */
    public void setLong(String key, long time) {
        putLong("tm_" + key, time);
    }
}
