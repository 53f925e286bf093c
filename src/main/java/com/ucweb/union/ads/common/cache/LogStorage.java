package com.ucweb.union.ads.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.ucweb.union.ads.AdRuntime;

/**
 * When each log was last uploaded, by id.
 */
public final class LogStorage {
    private final SharedPreferences preferences =
            AdRuntime.context.getSharedPreferences("union_log", Context.MODE_PRIVATE);

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public void putLastTime(String id, long time) {
        preferences.edit().putLong(id, time).apply();
    }
}
