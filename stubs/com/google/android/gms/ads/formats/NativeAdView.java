package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google Mobile Ads, not the real SDK (see README): a plain view that records which of the app's views shows which asset. */
public abstract class NativeAdView extends FrameLayout {
    final Map<String, View> assetViews = new HashMap<>();
    NativeAd nativeAd;

    NativeAdView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd ad) {
        this.nativeAd = ad;
    }

    public void setCallToActionView(View view) {
        assetViews.put("call_to_action", view);
    }

    public void setHeadlineView(View view) {
        assetViews.put("headline", view);
    }

    public void setBodyView(View view) {
        assetViews.put("body", view);
    }

    public void setImageView(View view) {
        assetViews.put("image", view);
    }

    public void destroy() {
        assetViews.clear();
        nativeAd = null;
    }
}
