package com.ucweb.union.ads;

import android.content.Context;

import com.ucweb.union.ads.mediation.controller.AdController;
import com.ucweb.union.ads.mediation.controller.InterstitialAdListener2;

/**
 * An interstitial: loaded, then shown full screen by show().
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener2 controller;
    private final AdSlot slot;

    public InterstitialAd(Context context) {
        slot = new AdSlot(this, "interstitial", context) {
            @Override
            public void controller(AdController controller) {
                if (controller instanceof InterstitialAdListener2) {
                    InterstitialAd.this.controller = (InterstitialAdListener2) controller;
                }
            }

            @Override
            void loaded() {
            }
        };
        slot.register();
    }

    @Override
    public void loadAd(AdRequest request) {
        slot.load(request, controller);
    }

    @Override
    public void setAdListener(AdListener listener) {
        slot.listener = listener;
    }

    /** Shows the loaded ad; does nothing before it loaded. */
    public void show() {
        if (controller != null) {
            controller.removeAd(slot.adId);
        }
    }
}
