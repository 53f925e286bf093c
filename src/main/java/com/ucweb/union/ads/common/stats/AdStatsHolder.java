package com.ucweb.union.ads.common.stats;

import com.ucweb.union.base.params.AdParams;

public class AdStatsHolder {
    private static final String TAG = AdStatsHolder.class.getSimpleName();
    public final AdParams store;

    public AdStatsHolder() {
        store = new AdParams();
    }

    /**
     * Reads key 1 from the store, passing an empty string as the fallback.
     */
    public final String getString() {
        String v = store.get(1, "");
        return v;
    }

    public final void put(int key, Object v) {
        store.put(key, v);
    }
}
