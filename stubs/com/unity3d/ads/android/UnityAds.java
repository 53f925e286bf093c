package com.unity3d.ads.android;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for the Unity Ads SDK, not the real one (see README): nothing can show unless a test filled a zone. */
public final class UnityAds {
    private static final Set<String> filled = new HashSet<>();
    private static IUnityAdsListener listener;
    private static String zone;

    private UnityAds() {
    }

    /**
     * Empty in this stub; Unity Ads itself moves its ad views to this activity.
     */
    public static void changeActivity(Activity activity) {
    }

    public static synchronized void init(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    /** Test hook: the zone has an ad ready. */
    public static synchronized void fillZone(String zoneId) {
        filled.add(zoneId);
    }

    public static synchronized boolean canShow() {
        return !filled.isEmpty();
    }

    public static synchronized boolean setZone(String zoneId) {
        zone = zoneId;
        return filled.contains(zoneId);
    }

    public static synchronized boolean show() {
        if (!filled.remove(zone)) {
            return false;
        }
        listener.onShow();
        listener.onVideoStarted();
        return true;
    }

    /** Test hook: the user closes the shown ad. */
    public static synchronized void hide() {
        listener.onHide();
    }
}
