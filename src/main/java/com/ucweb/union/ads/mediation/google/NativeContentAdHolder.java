/*
 * Holds one content native ad and binds it to caller views through a lazily created
 * NativeContentAdView. registerViews assigns views by position to six slots, with the logo at 1
 * and the advertiser at 5, and then sets the ad. destroyView and destroyAd release the view and
 * the ad independently.
 */
package com.ucweb.union.ads.mediation.google;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

public final class NativeContentAdHolder implements NativeAdBinder {
    private final Context context;
    private final NativeContentAd nativeAd;
    private NativeContentAdView adView;

    public NativeContentAdHolder(Context context, NativeContentAd nativeAd) {
        this.context = context;
        this.nativeAd = nativeAd;
    }

    @Override
    public final void registerViews(View... views) {
        if (adView == null) {
            adView = new NativeContentAdView(context);
        }

        final int threshold = 6;

        int viewCount = threshold;

        // Six slots here. For example, 8 views bind the first six and drop two with a warning, and
        // an empty array binds nothing but still sets the ad.
        if (views.length > threshold) {
            Log.w("GoogleAdapter", "Clickable view reach threshold[" + threshold + "] skip exceeds");
        } else {
            viewCount = views.length;
        }

        for (int i = 0; i < viewCount; i++) {
            final View view = views[i];
            switch (i) {
                case 0:
                    adView.setCallToActionView(view);
                    break;
                case 1:
                    adView.setLogoView(view);
                    break;
                case 2:
                    adView.setHeadlineView(view);
                    break;
                case 3:
                    adView.setBodyView(view);
                    break;
                case 4:
                    adView.setImageView(view);
                    break;
                case 5:
                    adView.setAdvertiserView(view);
                    break;
                default:
                    break;
            }
        }
        // Set after the asset views, on every call, so the ad registers the views now bound.
        adView.setNativeAd(nativeAd);
    }

    @Override
    public final void destroyView() {
        // After this the next registerViews builds a new view; the ad remains until destroyAd.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public final void destroyAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
