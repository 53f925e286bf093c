package com.ucweb.union.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ucweb.union.ads.mediation.controller.NativeAdListener;

/**
 * A native ad: its assets, shown in the app's own views, which the app registers for the ad's
 * impression and clicks.
 */
public class NativeAd implements Ad {
    /**
     * Set only by loaded(), and replaced on each later load.
     */
    private NativeAdAssets assets;
    private final AdSlot<NativeAdListener> slot;

    public NativeAd(Context context) {
        slot = new AdSlot<NativeAdListener>(this, "native", context, NativeAdListener.class) {
            @Override
            void loaded() {
                // Built before the app's listener hears onAdLoaded.
                assets = new NativeAdAssets(controller.getAdData(adId));
            }
        };
    }

    /** The ad's key; a placement in broadcast mode names it in its local broadcasts. */
    public String getId() {
        return slot.adId;
    }

    @Override
    public void loadAd(AdRequest request) {
        slot.load(request);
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
        // Without a controller the registration is dropped without notice, so call this from
        // onAdLoaded or later.
        if (slot.controller != null) {
            slot.controller.registerView(slot.adId, container, views);
        }
    }
}
