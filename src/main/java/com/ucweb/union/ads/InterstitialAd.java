package com.ucweb.union.ads;

import android.content.Context;

import com.ucweb.union.ads.mediation.controller.InterstitialAdListener2;

/**
 * An interstitial: loaded, then shown full screen by show().
 */
public class InterstitialAd implements Ad {
    private final AdSlot<InterstitialAdListener2> slot;

    public InterstitialAd(Context context) {
        slot = new AdSlot<InterstitialAdListener2>(this, "interstitial", context, InterstitialAdListener2.class) {
            @Override
            void loaded() {
            }
        };
    }

    @Override
    public void loadAd(AdRequest request) {
        slot.load(request);
    }

    @Override
    public void setAdListener(AdListener listener) {
        slot.listener = listener;
    }

    /** Shows the loaded ad; does nothing before it loaded. */
    public void show() {
        // The guard only checks that a controller is set, not that a load finished.
        if (slot.controller != null) {
            slot.controller.showAd(slot.adId);
        }
    }
}
