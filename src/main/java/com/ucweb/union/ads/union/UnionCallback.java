package com.ucweb.union.ads.union;

import com.ucweb.union.ads.union.creative.ClassicAd;

/**
 * How the screen that shows a classic ad reports it shown and closed.
 */
public final class UnionCallback {
    private final ClassicAd ad;

    public UnionCallback(ClassicAd ad) {
        this.ad = ad;
    }

    public void onShown() {
        // Showing counts the ad's impression through report.
        ad.report();
    }

    public void onClosed() {
        // Closing destroys the ad; for an interstitial this also drops it from the registry.
        ad.destroy();
    }
}
