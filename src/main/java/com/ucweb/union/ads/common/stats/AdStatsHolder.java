package com.ucweb.union.ads.common.stats;

import com.ucweb.union.base.params.AdParams;

public class AdStatsHolder {
    private static final String TAG = AdStatsHolder.class.getSimpleName();
    public final AdParams options;

    public AdStatsHolder() {
        options = new AdParams();
    }

    /**
     * Reads key 1, the app key, from the options, passing an empty string as the fallback.
     */
    public final String getAppKey() {
        String v = options.get(1, "");
        return v;
    }

    public final void put(int key, Object v) {
        options.put(key, v);
    }
}
