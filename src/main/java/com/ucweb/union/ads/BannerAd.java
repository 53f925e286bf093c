package com.ucweb.union.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ucweb.union.ads.mediation.controller.AdController;
import com.ucweb.union.ads.mediation.controller.BannerController;
import com.ucweb.union.ui.util.ViewUtils;

/**
 * A banner: a view that shows the loaded banner.
 */
public class BannerAd extends FrameLayout implements Ad {
    private BannerController controller;
    private final AdSlot slot;

    public BannerAd(Context context) {
        super(context);
        slot = new AdSlot(this, "banner", context) {
            @Override
            public void controller(AdController controller) {
                if (controller instanceof BannerController) {
                    BannerAd.this.controller = (BannerController) controller;
                }
            }

            @Override
            void loaded() {
                removeAllViews();
                addView(controller.getAdView(adId), ViewUtils.frameParams(Gravity.CENTER));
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
}
