package com.ucweb.union.ads.union;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.config.model.AdConfig;
import com.ucweb.union.ads.union.creative.ClassicAd;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An own-network interstitial, shown by InterstitialActivity, which finds it by its id.
 */
public final class UnionInterstitialAd extends ClassicAd {
    /**
     * Lets InterstitialActivity, which gets only an id string, reach this object; an entry lives
     * from createCreative until destroy.
     */
    private static final Map<String, UnionInterstitialAd> ads = new ConcurrentHashMap<>();

    public final String adId = UUID.randomUUID().toString();
    public boolean shown;

    public UnionInterstitialAd(AdConfig config, UnionAdListener listener) {
        super(config, listener, "interstitial");
    }

    static UnionInterstitialAd find(String adId) {
        return adId == null ? null : ads.get(adId);
    }

    @Override
    public void createCreative() {
        // Registered before the creative is made, so the ad can be found as soon as it may be
        // shown.
        ads.put(adId, this);
        super.createCreative();
    }

    public void notifyError(AdError error) {
        listener.onError(error);
    }

    @Override
    public void destroy() {
        // Removed first, so the activity can no longer find an ad that is being destroyed.
        ads.remove(adId);
        super.destroy();
    }
}
