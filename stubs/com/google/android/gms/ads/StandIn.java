package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google Mobile Ads, not the real SDK (see README): every load fails with no fill (3) unless a test asked for a fill. */
final class StandIn {
    private static final Map<Class<?>, Object> fills = new HashMap<>();

    private StandIn() {
    }

    static synchronized void fillNext(Class<?> kind, Object ad) {
        fills.put(kind, ad);
    }

    /** Takes the fill asked for that kind; null for no fill. */
    static synchronized Object takeFill(Class<?> kind) {
        return fills.remove(kind);
    }

    /** Loads answer on the main thread, as the SDK's do. */
    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

}
