package com.ucweb.union.base.params;

import java.util.HashMap;
import java.util.Map;

/**
 * A bag of values keyed by int; each read names its type by its default.
 */
public class AdParams {
    private final Map<Integer, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public final synchronized <T> T get(int key, T def) {
        // Checks containment, so a stored null returns null, not the default; a value of another
        // type fails only where the caller uses it.
        return values.containsKey(key) ? (T) values.get(key) : def;
    }

    public final <T> T invoke(int key, T def) {
        return get(key, def);
    }

    public final <T> T getOption(int key, T def) {
        return get(key, def);
    }

    /** Null-safe read of params. */
    public static <T> T getOption(AdParams params, int key, T def) {
        return params == null ? def : params.get(key, def);
    }

    public final synchronized void put(int key, Object value) {
        values.put(key, value);
    }

    public final void putAll(AdParams other) {
        Map<Integer, Object> copy;
        // Copies under other's lock, then puts under ours, never holding both, so two bags merging
        // into each other cannot deadlock.
        synchronized (other) {
            copy = new HashMap<>(other.values);
        }
        synchronized (this) {
            values.putAll(copy);
        }
    }

    public final AdParams set(int key, Object value) {
        put(key, value);
        return this;
    }
}
