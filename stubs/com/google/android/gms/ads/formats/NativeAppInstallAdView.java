package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

/** Stand-in for Google Mobile Ads, not the real SDK (see README): a plain view that records which of the app's views shows which asset. */
public final class NativeAppInstallAdView extends NativeAdView {
    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public void setIconView(View view) {
        assetViews.put("icon", view);
    }

    public void setPriceView(View view) {
        assetViews.put("price", view);
    }

    public void setStarRatingView(View view) {
        assetViews.put("star_rating", view);
    }

    public void setStoreView(View view) {
        assetViews.put("store", view);
    }
}
