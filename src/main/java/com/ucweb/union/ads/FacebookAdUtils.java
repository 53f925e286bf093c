package com.ucweb.union.ads;

import android.support.v4.content.LocalBroadcastManager;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.ucweb.union.ads.mediation.config.model.AdConfig;

/**
 * Whether the Facebook Audience Network SDK is in the app, and its errors in the SDK's terms.
 * Referencing a missing class throws NoClassDefFoundError.
 */
public final class FacebookAdUtils {
    private FacebookAdUtils() {
    }

    public static boolean checkBanner() {
        try {
            // getName() is never null; the check only tells whether the class loads.
            return AdView.class.getName() != null;
        } catch (NoClassDefFoundError e) {
            return false;
        }
    }

    public static boolean checkInterstitial() {
        try {
            return InterstitialAd.class.getName() != null;
        } catch (NoClassDefFoundError e) {
            return false;
        }
    }

    /** Mode 2 placements report through local broadcasts, so they need the support library too. */
    public static boolean checkNative(AdConfig config) {
        try {
            // When the mode is not 2, the support-library class is never touched, so its absence
            // does not matter.
            return NativeAd.class.getName() != null
                    && (config.getInt("mode") != 2 || LocalBroadcastManager.class.getName() != null);
        } catch (NoClassDefFoundError e) {
            return false;
        }
    }

    /** Codes 1000 (network) and 1001 (no fill) get their own error; every other is internal. */
    public static AdError convertError(com.facebook.ads.AdError error) {
        // The shared constants are returned, so the network's own message is dropped.
        switch (error.getErrorCode()) {
            case 1000:
                return AdError.NETWORK_ERROR;
            case 1001:
                return AdError.NO_FILL;
            default:
                return AdError.INTERNAL_ERROR;
        }
    }
}
