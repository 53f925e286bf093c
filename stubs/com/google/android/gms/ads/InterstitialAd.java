package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for Google Mobile Ads, not the real SDK (see README): every load fails with no fill (3) unless a test asked for a fill. */
public final class InterstitialAd {
    private AdListener listener;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** Test hook: the next interstitial load fills. */
    public static void fillNextLoad() {
        StandIn.fillNext(InterstitialAd.class, Boolean.TRUE);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads even with no ad unit ID set; the real SDK throws IllegalStateException.
     */
    public void loadAd(AdRequest request) {
        final boolean fill = StandIn.takeFill(InterstitialAd.class) != null;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                loaded = fill;
                if (fill) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows a loaded ad once; the user closes it through close(). */
    public void show() {
        if (loaded) {
            loaded = false;
            listener.onAdOpened();
        }
    }

    /** Test hook: the user leaves the app through the shown ad. */
    public void click() {
        listener.onAdLeftApplication();
    }

    /** Test hook: the user closes the shown ad. */
    public void close() {
        listener.onAdClosed();
    }
}
