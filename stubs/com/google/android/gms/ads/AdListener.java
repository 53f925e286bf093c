package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads, not the real SDK (see README): every load fails with no fill (3) unless a test asked for a fill. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
