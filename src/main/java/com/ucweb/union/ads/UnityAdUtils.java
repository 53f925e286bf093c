package com.ucweb.union.ads;

import com.unity3d.ads.android.UnityAds;

/**
 * Whether the Unity Ads SDK is in the app.
 */
public final class UnityAdUtils {
    private UnityAdUtils() {
    }

    public static boolean checkInterstitial() {
        try {
            // getName() is never null; a missing class throws NoClassDefFoundError instead.
            return UnityAds.class.getName() != null;
        } catch (NoClassDefFoundError e) {
            return false;
        }
    }
}
