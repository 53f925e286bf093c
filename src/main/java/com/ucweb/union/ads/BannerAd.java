package com.ucweb.union.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ucweb.union.ads.mediation.controller.BannerController;
import com.ucweb.union.ui.util.ViewUtils;

/**
 * A banner: a view that shows the loaded banner.
 */
public class BannerAd extends FrameLayout implements Ad {
    /**
     * The slot fills this view: every load that completes replaces its children.
     */
    private final AdSlot<BannerController> slot;

    public BannerAd(Context context) {
        super(context);
        slot = new AdSlot<BannerController>(this, "banner", context, BannerController.class) {
            @Override
            void loaded() {
                // The old view is removed first, so a reload replaces the banner instead of
                // stacking a second one.
                removeAllViews();
                addView(controller.getAdView(adId), ViewUtils.frameParams(Gravity.CENTER));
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
}
