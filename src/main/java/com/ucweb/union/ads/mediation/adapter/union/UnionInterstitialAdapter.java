/*
 * Adapts a UnionInterstitialAd to the OverlayAdapter contract. load() creates the ad with this
 * adapter as its listener and starts its request, and show() launches InterstitialActivity for
 * that ad. Every ad callback is posted to the inherited listener as an AdEvent, using the codes
 * AdController maps as 1000 error, 1001 loaded, 1002 shown, 1003 closed and 1004 clicked.
 */
package com.ucweb.union.ads.mediation.adapter.union;

import android.content.Context;
import android.content.Intent;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdRuntime;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.adapter.OverlayAdapter;
import com.ucweb.union.ads.mediation.config.model.AdConfig;
import com.ucweb.union.ads.union.AdBase;
import com.ucweb.union.ads.union.InterstitialActivity;
import com.ucweb.union.ads.union.UnionAdListener;
import com.ucweb.union.ads.union.UnionInterstitialAd;

public final class UnionInterstitialAdapter extends OverlayAdapter implements UnionAdListener {
    private UnionInterstitialAd interstitial;

    public UnionInterstitialAdapter(String unitId, AdConfig config) {
        super(unitId, config);
    }

    @Override
    public final void load() {
        interstitial = new UnionInterstitialAd(config, this);
        interstitial.request.start();
    }

    @Override
    public final void show() {
        if (interstitial != null) {
            UnionInterstitialAd ad = interstitial;
            // A second show on an ad already marked shown does not open the activity again;
            // instead the ad reports a 1002 "Duplicate show" error through its own notifyError.
            if (ad.shown) {
                ad.notifyError(new AdError(1002, "Duplicate show"));
            } else {
                // The activity is started from the application context, which on Android requires
                // FLAG_ACTIVITY_NEW_TASK. Only the ad's id goes into the intent, under
                // "interstitial_id".
                Context appContext = AdRuntime.context;
                Intent intent = new Intent(appContext, InterstitialActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("interstitial_id", ad.adId);
                appContext.startActivity(intent);
            }
        }
    }

    @Override
    public final void attachToWindow() {
    }

    @Override
    public final void detachFromWindow() {
    }

    @Override
    public final void destroy() {
        if (interstitial != null) {
            interstitial = null;
        }
    }

    @Override
    public final void onLoaded(AdBase adBase) {
        listener.post(new AdAdapter.AdEvent(this, 1001, unitId));
    }

    @Override
    public final void onShow() {
        listener.post(new AdAdapter.AdEvent(this, 1002, unitId));
    }

    @Override
    public final void onClose() {
        listener.post(new AdAdapter.AdEvent(this, 1003, unitId));
    }

    @Override
    public final void onClick() {
        listener.post(new AdAdapter.AdEvent(this, 1004, unitId));
    }

    @Override
    public final void onError(AdError error) {
        listener.post(new AdAdapter.AdEvent(this, 1000, unitId, error));
    }
}
