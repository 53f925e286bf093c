/*
 * Holds one app-install native ad and binds it to caller views through a lazily created
 * NativeAppInstallAdView. registerViews maps views by position to asset slots and then sets the ad
 * on the view. destroyView releases only the view, so a later registerViews builds a new one.
 * destroyAd releases the ad itself.
 */
package com.ucweb.union.ads.mediation.google;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

public final class NativeAppInstallAdHolder implements NativeAdBinder {
    private final Context context;
    private final NativeAppInstallAd nativeAd;
    private NativeAppInstallAdView adView;

    public NativeAppInstallAdHolder(Context context, NativeAppInstallAd nativeAppInstallAd) {
        this.context = context;
        this.nativeAd = nativeAppInstallAd;
    }

    @Override
    public final void registerViews(View... views) {

        // The view is reused across calls until destroyView, so repeated registrations rebind the
        // same container.
        if (adView == null) {
            adView = new NativeAppInstallAdView(context);
        }

        final int threshold = 8;

        int viewCount = threshold;

        // At most 8 views are bound. For example, 10 views log a warning and views 8 and 9 are
        // ignored, while 3 views fill only the call-to-action, icon and headline slots.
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
                    adView.setIconView(view);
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
                    adView.setPriceView(view);
                    break;
                case 6:
                    adView.setStarRatingView(view);
                    break;
                case 7:
                    adView.setStoreView(view);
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
        // After this, registerViews creates a new view; the ad stays alive until destroyAd.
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
