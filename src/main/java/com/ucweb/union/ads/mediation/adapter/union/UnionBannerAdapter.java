/*
 * Adapts a UnionBannerAd to the ViewAdapter contract. load() builds the ad with this adapter as
 * its UnionAdListener and starts its request, and the ad's loaded, show, click and error callbacks
 * become AdEvents that carry the unit id and are posted on the inherited listener. getView()
 * returns the ad's view, so it relies on load() having run, and destroy() only drops the
 * reference.
 */
package com.ucweb.union.ads.mediation.adapter.union;

import android.view.View;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.adapter.ViewAdapter;
import com.ucweb.union.ads.mediation.config.model.AdConfig;
import com.ucweb.union.ads.mediation.ui.AdMarkView;
import com.ucweb.union.ads.union.AdBase;
import com.ucweb.union.ads.union.UnionAdListener;
import com.ucweb.union.ads.union.UnionBannerAd;

public final class UnionBannerAdapter extends ViewAdapter implements UnionAdListener {
    private UnionBannerAd ad;

    public UnionBannerAdapter(String unitId, AdConfig config) {
        super(unitId, config);
    }

    @Override
    public final void load() {
        ad = new UnionBannerAd(config, this);
        ad.request.start();
    }

    @Override
    public final void onClose() {
    }

    @Override
    public final void attachMark(AdMarkView adMarkView, View... adMarkOverlays) {
    }

    @Override
    public final View getView() {
        return ad.adView;
    }

    @Override
    public final void destroy() {
        if (ad != null) {
            ad = null;
        }
    }

    @Override
    public final void onLoaded(AdBase adBase) {
        // AdController treats 1001 as the loaded event, and report() on the loaded ad runs only
        // after that event is posted.
        listener.post(new AdAdapter.AdEvent(this, 1001, unitId));
        adBase.report();
    }

    @Override
    public final void onShow() {
        listener.post(new AdAdapter.AdEvent(this, 1002, unitId));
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
