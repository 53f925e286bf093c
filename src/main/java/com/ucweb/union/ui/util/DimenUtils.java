package com.ucweb.union.ui.util;

import android.content.res.Resources;

public final class DimenUtils {
    private DimenUtils() {
    }

    public static int dpToPx(float dp) {
        // 0.5 is added before truncating to round to the nearest pixel: 10dp at density 1.5 gives
        // 15, and 0.5dp at 1.5 gives 1. The system density is used, not the app's resources.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5F);
    }

    /** value scaled by ratio, in pixels. */
    public static int scaledDp(float value, float ratio) {
        // Example: 10 scaled by 1.25 gives 12.5 + 0.5, truncated to 13.
        return (int) (value * ratio + 0.5F);
    }
}
