package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Facebook Audience Network SDK, not the real one (see README): every load ends in no fill unless a test asked for a fill. */
final class StandIn {
    private static final Map<Class<?>, Object> fills = new HashMap<>();

    private StandIn() {
    }

    /** The next load of that kind of ad fills, with the given assets where it has any. */
    static synchronized void fillNext(Class<?> kind, Object assets) {
        fills.put(kind, assets);
    }

    /** Takes the fill asked for that kind; null for no fill. */
    static synchronized Object takeFill(Class<?> kind) {
        return fills.remove(kind);
    }

    /** Calls back on the main thread, as the SDK does. */
    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
