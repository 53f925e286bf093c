package com.unity3d.ads.android;

/** Stand-in for the Unity Ads SDK, not the real one (see README): nothing can show unless a test filled a zone. */
public interface IUnityAdsListener {
    void onHide();

    void onShow();

    void onVideoStarted();

    void onVideoCompleted(String rewardItemKey, boolean skipped);

    void onFetchCompleted();

    void onFetchFailed();
}
