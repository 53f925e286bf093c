package com.ucweb.union.ads.mediation.config.model;

import org.json.JSONObject;

/**
 * One advertiser entry of a placement's mediation config, e.g.
 * {"advertiser":"union","placement_id":"...","refresh_interval":3000,"mode":1}.
 */
public class AdConfig {
    private final JSONObject json;

    public AdConfig(JSONObject json) {
        this.json = json;
    }

    /** The value as text; null when absent. */
    public final String getString(String key) {
        return json.has(key) ? json.optString(key) : null;
    }

    public final String get(String key) {
        return getString(key);
    }

    public final int getInt(String key) {
        return json.optInt(key);
    }

    public final long getNumber(String key) {
        return json.optLong(key);
    }

    /** The raw value; null when absent. */
    public final Object getValue(String key) {
        return json.opt(key);
    }
}
