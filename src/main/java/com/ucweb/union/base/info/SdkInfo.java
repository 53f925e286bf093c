package com.ucweb.union.base.info;

import android.os.Build;

/**
 * The platform's API level, read once.
 */
public final class SdkInfo {
    public static int SDK_INT;

    static {
        ensureInitialized();
    }

    private SdkInfo() {
    }

    public static void ensureInitialized() {
        // Zero means unset; a value already set is kept.
        if (SDK_INT == 0) {
            SDK_INT = Build.VERSION.SDK_INT;
        }
    }
}
