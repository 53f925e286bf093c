/*
 * Builds banner adapters for the union, Facebook and Google advertisers, and the task that loads
 * them; the other advertiser hooks keep the base default of null.
 */
package com.ucweb.union.ads.mediation.factory;

import android.content.Context;

import com.ucweb.union.ads.FacebookAdUtils;
import com.ucweb.union.ads.ImageFilter;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.adapter.ViewAdapter;
import com.ucweb.union.ads.mediation.adapter.facebook.FacebookBannerAdapter;
import com.ucweb.union.ads.mediation.google.GoogleBannerAdapter;
import com.ucweb.union.ads.mediation.adapter.union.UnionBannerAdapter;
import com.ucweb.union.ads.mediation.assemble.BannerAssembleTask;
import com.ucweb.union.ads.mediation.assemble.BaseMediationTask;
import com.ucweb.union.ads.mediation.assemble.RequestListener;
import com.ucweb.union.ads.mediation.config.model.AdConfig;
import com.ucweb.union.base.params.AdParams;

/**
 * Extends the raw AdFactory, so its overrides return AdAdapter rather than a typed adapter.
 */
public final class BannerFactory extends AdFactory {
    @Override
    public final AdAdapter createUnionAd(String placementId, AdConfig config, AdParams params) {
        return new UnionBannerAdapter(placementId, config);
    }

    @Override
    public final AdAdapter createFacebookAd(String placementId, AdConfig config, AdParams params) {
        FacebookBannerAdapter fbBannerAdapter = null;
        // When checkBanner is false the method returns null, and no Facebook banner adapter is
        // offered.
        if (FacebookAdUtils.checkBanner()) {
            // Option 102 is read with a null default and handed to the adapter next to the
            // mediation placement id.
            String fbPlacementId = AdParams.getOption(params, 102, null);
            fbBannerAdapter = new FacebookBannerAdapter(placementId, config, fbPlacementId);
        }
        return fbBannerAdapter;
    }

    @Override
    public final AdAdapter createGoogleAd(String placementId, AdConfig config, AdParams params) {
        GoogleBannerAdapter ggBannerAdapter = null;
        // The Google path follows the same pattern: it is gated by ImageFilter.Range.checkBanner
        // and reads the same option 102.
        if (ImageFilter.Range.checkBanner()) {
            String ggPlacementId = AdParams.getOption(params, 102, null);
            ggBannerAdapter = new GoogleBannerAdapter(placementId, config, ggPlacementId);
        }
        return ggBannerAdapter;
    }

    @Override
    public final BaseMediationTask createLoader(RequestListener listener, String requestId, AdAdapter ad, Context context, AdParams params) {
        // The cast throws ClassCastException if the adapter passed in is not a ViewAdapter.
        ViewAdapter viewAdapter = (ViewAdapter) ad;
        return new BannerAssembleTask(listener, requestId, viewAdapter, context, params);
    }
}
