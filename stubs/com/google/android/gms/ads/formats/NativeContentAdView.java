package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

/** Stand-in for Google Mobile Ads, not the real SDK (see README): a plain view that records which of the app's views shows which asset. */
public final class NativeContentAdView extends NativeAdView {
    public NativeContentAdView(Context context) {
        super(context);
    }

    public void setLogoView(View view) {
        assetViews.put("logo", view);
    }

    public void setAdvertiserView(View view) {
        assetViews.put("advertiser", view);
    }
}
