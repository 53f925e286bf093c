package com.ucweb.union.ads.common.stats;

import android.content.Context;
import android.content.SharedPreferences;

import com.ucweb.union.ads.AdRuntime;

/**
 * Values the SDK keeps across runs, such as the user id.
 */
public final class StatsStore {
    private final SharedPreferences preferences =
            AdRuntime.context.getSharedPreferences("union_stats", Context.MODE_PRIVATE);

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
