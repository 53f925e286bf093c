package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads, not the real SDK (see README): every load fails with no fill (3) unless a test asked for a fill. */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
