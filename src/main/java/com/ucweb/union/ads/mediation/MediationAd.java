package com.ucweb.union.ads.mediation;

import android.content.Context;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.controller.AdController;
import com.ucweb.union.base.params.AdParams;

/**
 * A public ad as its controller sees it: what to load, and where to report.
 */
public interface MediationAd {
    /** Unique per ad; the part before the first '/' names the ad format. */
    String adId();

    /** "banner", "interstitial" or "native". */
    String adType();

    String placementId();

    Context context();

    AdParams requestOptions();

    /** Hands over the controller that AdManager registered the ad with. */
    void controller(AdController controller);

    void onAdLoaded();

    void onAdError(AdError error);

    void onAdShowed();

    void onAdClicked();

    void onAdClosed();
}
