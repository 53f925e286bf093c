package com.ucweb.union.ads.mediation.config.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.ucweb.union.ads.AdRuntime;

/**
 * A preferences file of config values; this one holds the placement ids found by key-values.
 */
public class KeyValueStore {
    private final SharedPreferences preferences;

    public KeyValueStore() {
        this("union_kv");
    }

    protected KeyValueStore(String name) {
        preferences = AdRuntime.context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public final String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public final void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** 0 when absent. */
    public final long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public final void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
