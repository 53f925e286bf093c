/*
 * Controls overlay ads. It records a failure event with the placement's advertiser before passing
 * errors to the base controller, and shows a stored adapter on request. It attaches the adapter to
 * the window when the ad is shown and detaches it when the ad closes, each time before the base
 * class handles that event.
 */
package com.ucweb.union.ads.mediation.controller;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdRuntime;
import com.ucweb.union.ads.common.cache.CacheManager;
import com.ucweb.union.ads.mediation.MediationAd;
import com.ucweb.union.ads.mediation.adapter.OverlayAdapter;
import com.ucweb.union.ads.mediation.factory.AdFactory;
import com.ucweb.union.base.event.EventBus;

public final class InterstitialAdListener2 extends AdController<OverlayAdapter> {
    public InterstitialAdListener2(EventBus eventBus, CacheManager cacheManager, AdFactory<OverlayAdapter> factory) {
        super(eventBus, cacheManager, factory);
    }

    @Override
    protected final void onAdError(String placementId, MediationAd ad, AdError error) {
        OverlayAdapter adapter = adapters.get(placementId);
        // The advertiser falls back to "N/A" when no adapter is stored under the key, and the
        // logged placement id comes from the ad rather than from the key.
        AdRuntime.pegProduct("interstitial_fail", ad.placementId(), adapter != null ? adapter.getAdvertiser() : "N/A", error.getErrorCode());
        super.onAdError(placementId, ad, error);
    }

    @Override
    protected final void removeAdapter(String placementId) {
    }

    public final void showAd(String placementId) {
        OverlayAdapter ad = adapters.get(placementId);
        if (ad != null) {
            ad.show();
        }
    }

    @Override
    protected final void onAdShowed(String placementId, MediationAd ad) {
        adapters.get(placementId).attachToWindow();
        super.onAdShowed(placementId, ad);
    }

    @Override
    protected final void onAdClosed(String placementId, MediationAd ad) {
        adapters.get(placementId).detachFromWindow();
        super.onAdClosed(placementId, ad);
    }
}
