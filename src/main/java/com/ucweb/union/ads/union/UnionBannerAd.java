package com.ucweb.union.ads.union;

import android.view.View;

import com.ucweb.union.ads.mediation.config.model.AdConfig;
import com.ucweb.union.ads.union.creative.ClassicAd;

/**
 * An own-network banner; its view is ready once the creative is made.
 */
public final class UnionBannerAd extends ClassicAd {
    public View adView;

    public UnionBannerAd(AdConfig config, UnionAdListener listener) {
        super(config, listener, "banner");
    }

    @Override
    public void createCreative() {
        // The base creative must exist before the view is made; adView stays null until this runs.
        super.createCreative();
        adView = createAdView();
    }
}
