package com.ucweb.union.ads.union;

import android.view.View;

/**
 * A click on one of the app's views of a native ad.
 */
public final class UnionNativeAdClickListener implements View.OnClickListener {
    private final UnionNativeAd ad;

    public UnionNativeAdClickListener(UnionNativeAd ad) {
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        // Every tap fires the click trackers again and opens the click URL.
        ad.recordClick();
    }
}
