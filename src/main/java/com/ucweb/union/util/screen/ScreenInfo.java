package com.ucweb.union.util.screen;

import android.util.DisplayMetrics;

import com.ucweb.union.ads.AdRuntime;

/**
 * The screen's size in pixels, and the orientation the ads are laid out for.
 */
public class ScreenInfo {
    /**
     * Only stored: nothing here reads it or sets it from the metrics.
     */
    public int orientation;

    /**
     * The metrics are read on every call, so width and height follow the current rotation.
     * AdRuntime.context must be set first.
     */
    private DisplayMetrics metrics() {
        return AdRuntime.context.getResources().getDisplayMetrics();
    }

    public int getWidth() {
        return metrics().widthPixels;
    }

    public int getHeight() {
        return metrics().heightPixels;
    }
}
