package com.ucweb.union.ads;

/**
 * What happens to an ad, on the main thread.
 */
public interface AdListener {
    /**
     * Each call names the public ad, so one listener can serve several ads.
     */
    void onAdLoaded(Ad ad);

    void onAdError(Ad ad, AdError error);

    void onAdShowed(Ad ad);

    void onAdClicked(Ad ad);

    void onAdClosed(Ad ad);
}
