package com.ucweb.union.ads;

import android.content.Context;

/**
 * The SDK's runtime state and helpers.
 */
public final class AdRuntime {
    /** The host app's context, set by the start. */
    public static Context context;

    private AdRuntime() {
    }
}
