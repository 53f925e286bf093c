package com.ucweb.union.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ucweb.union.ads.mediation.controller.AdController;
import com.ucweb.union.ads.mediation.controller.NativeAdListener;

/**
 * A native ad: its assets, shown in the app's own views, which the app registers for the ad's
 * impression and clicks.
 */
public class NativeAd implements Ad {
    private NativeAdListener controller;
    private NativeAdAssets assets;
    private final AdSlot slot;

    public NativeAd(Context context) {
        slot = new AdSlot(this, "native", context) {
            @Override
            public void controller(AdController controller) {
                if (controller instanceof NativeAdListener) {
                    NativeAd.this.controller = (NativeAdListener) controller;
                }
            }

            @Override
            void loaded() {
                assets = new NativeAdAssets(NativeAd.this.controller.removeAd(adId));
            }
        };
        slot.register();
    }

    /** The ad's key; a placement in broadcast mode names it in its local broadcasts. */
    public String getId() {
        return slot.adId;
    }

    @Override
    public void loadAd(AdRequest request) {
        slot.load(request, controller);
    }

    @Override
    public void setAdListener(AdListener listener) {
        slot.listener = listener;
    }

    /** Null until the ad is loaded. */
    public NativeAdAssets getNativeAdAssets() {
        return assets;
    }

    /** The container that shows the ad, and the views in it that click it. */
    public void registerViewForInteraction(ViewGroup container, View... views) {
        if (controller != null) {
            controller.registerView(slot.adId, container, views);
        }
    }
}
