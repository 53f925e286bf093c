package com.facebook.ads;

import android.content.Context;

/** Stand-in for the Facebook Audience Network SDK, not the real one (see README): every load ends in no fill unless a test asked for a fill. */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    /** Test hook: the next interstitial load fills. */
    public static void fillNextLoad() {
        StandIn.fillNext(InterstitialAd.class, Boolean.TRUE);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean fill = StandIn.takeFill(InterstitialAd.class) != null;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                loaded = fill;
                if (fill) {
                    listener.onAdLoaded(InterstitialAd.this);
                } else {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Shows a loaded ad once; the user closes it through dismiss(). */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        listener.onInterstitialDisplayed(this);
        return true;
    }

    /** Test hook: the user clicks the shown ad. */
    public void click() {
        listener.onAdClicked(this);
    }

    /** Test hook: the user closes the shown ad. */
    public void dismiss() {
        listener.onInterstitialDismissed(this);
    }

    public void destroy() {
        loaded = false;
    }
}
