/*
 * Builds interstitial adapters and their loading task. Every advertiser method except union first
 * runs that advertiser's availability check and returns null when the check fails. The Facebook
 * and Google methods also read option 102 and pass it to the adapter. createLoader wraps the
 * adapter in an InterstitialAssembleTask, which takes an OverlayAdapter.
 */
package com.ucweb.union.ads.mediation.factory;

import android.content.Context;

import com.ucweb.union.ads.AdRuntime;
import com.ucweb.union.ads.FacebookAdUtils;
import com.ucweb.union.ads.ImageFilter;
import com.ucweb.union.ads.UnityAdUtils;
import com.ucweb.union.ads.VungleAdUtils;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.adapter.OverlayAdapter;
import com.ucweb.union.ads.mediation.adapter.adcolony.AdColonyAdapter;
import com.ucweb.union.ads.mediation.adapter.facebook.FacebookInterstitialAdapter;
import com.ucweb.union.ads.mediation.google.GoogleInterstitialAdapter;
import com.ucweb.union.ads.mediation.adapter.union.UnionInterstitialAdapter;
import com.ucweb.union.ads.mediation.adapter.unity.UnityAdapter;
import com.ucweb.union.ads.mediation.adapter.vungle.VungleAdapter;
import com.ucweb.union.ads.mediation.assemble.BaseMediationTask;
import com.ucweb.union.ads.mediation.assemble.InterstitialAssembleTask;
import com.ucweb.union.ads.mediation.assemble.RequestListener;
import com.ucweb.union.ads.mediation.config.model.AdConfig;
import com.ucweb.union.base.params.AdParams;

/**
 * Interstitial adapters of all six advertisers.
 */
public final class InterstitialFactory extends AdFactory {
    @Override
    public final AdAdapter createAdColonyAd(String placementId, AdConfig config) {
        AdColonyAdapter acAdAdapter = null;
        // AdColony is gated by AdRuntime.checkInterstitial, whereas Unity, Facebook and Vungle
        // each use a utility class of their own.
        if (AdRuntime.checkInterstitial()) {
            acAdAdapter = new AdColonyAdapter(placementId, config);
        }
        return acAdAdapter;
    }

    @Override
    public final AdAdapter createUnionAd(String placementId, AdConfig config, AdParams params) {
        // The union adapter is built unconditionally and ignores params, so this method never
        // returns null.
        return new UnionInterstitialAdapter(placementId, config);
    }

    @Override
    public final AdAdapter createUnityAd(String placementId, AdConfig config) {
        UnityAdapter unityAdapter = null;
        // A null result here, as in the other gated methods, means no adapter is built for this
        // advertiser.
        if (UnityAdUtils.checkInterstitial()) {
            unityAdapter = new UnityAdapter(placementId, config);
        }
        return unityAdapter;
    }

    @Override
    public final AdAdapter createFacebookAd(String placementId, AdConfig config, AdParams params) {
        FacebookInterstitialAdapter fbInterstitialAdapter = null;
        if (FacebookAdUtils.checkInterstitial()) {
            // Option 102 is read with a null default, and the adapter is built even when the
            // option is absent.
            String fbPlacementId = AdParams.getOption(params, 102, null);
            fbInterstitialAdapter = new FacebookInterstitialAdapter(placementId, config, fbPlacementId);
        }
        return fbInterstitialAdapter;
    }

    @Override
    public final AdAdapter createVungleAd(String placementId, AdConfig config) {
        VungleAdapter vungleAdapter = null;
        if (VungleAdUtils.checkInterstitial()) {
            vungleAdapter = new VungleAdapter(placementId, config);
        }
        return vungleAdapter;
    }

    @Override
    public final AdAdapter createGoogleAd(String placementId, AdConfig config, AdParams params) {
        GoogleInterstitialAdapter ggInterstitialAdapter = null;
        // Google availability is checked through ImageFilter.Range, as it is in the banner and
        // native factories.
        if (ImageFilter.Range.checkInterstitial()) {
            String ggPlacementId = AdParams.getOption(params, 102, null);
            ggInterstitialAdapter = new GoogleInterstitialAdapter(placementId, config, ggPlacementId);
        }
        return ggInterstitialAdapter;
    }

    @Override
    public final BaseMediationTask createLoader(RequestListener listener, String requestId, AdAdapter ad, Context context, AdParams params) {
        // The cast throws ClassCastException for an adapter that is not an OverlayAdapter.
        OverlayAdapter overlayAdapter = (OverlayAdapter) ad;
        return new InterstitialAssembleTask(listener, requestId, overlayAdapter, context, params);
    }
}
