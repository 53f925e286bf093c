/*
 * Adapts a UnionNativeAd to the NativeAdapter contract. load() creates the ad for the given
 * placement and starts its request. onLoaded copies the ad's assets into the inherited AdParams
 * and into reportParams before posting the loaded event, and attachMark later hands reportParams
 * to the mark view. registerViews adds click views to the ad's clickViews list and unregister
 * walks that same list to remove their listeners, so the two share that list as state.
 */
package com.ucweb.union.ads.mediation.adapter.union;

import android.view.View;
import android.view.ViewGroup;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.NativeAdAssets;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.adapter.NativeAdapter;
import com.ucweb.union.ads.mediation.config.model.AdConfig;
import com.ucweb.union.ads.mediation.ui.AdMarkView;
import com.ucweb.union.ads.union.AdBase;
import com.ucweb.union.ads.union.UnionAdListener;
import com.ucweb.union.ads.union.UnionNativeAd;
import com.ucweb.union.ads.union.UnionNativeAdClickListener;
import com.ucweb.union.ads.union.creative.NativeAd2;
import com.ucweb.union.base.params.AdParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UnionNativeAdapter extends NativeAdapter implements UnionAdListener {
    private final String placementId;

    /**
     * Holds report values keyed by name, filled in onLoaded and passed to each AdMarkView in
     * attachMark.
     */
    private final Map<String, String> reportParams;
    private UnionNativeAd nativeAd;

    public UnionNativeAdapter(String unitId, AdConfig config, String placementId) {
        super(unitId, config);
        this.placementId = placementId;
        reportParams = new HashMap<String, String>();
    }

    @Override
    public final void load() {
        nativeAd = new UnionNativeAd(config, this, placementId);
        nativeAd.request.start();
    }

    @Override
    public final void onClose() {
    }

    @Override
    public final void registerViews(final ViewGroup root, final View... clickViews) {
        if (nativeAd != null) {
            // Null entries are skipped. Every other view is added to the ad's clickViews so
            // unregister can clear it later, and it gets a click listener bound to the ad.
            for (View view : clickViews) {
                UnionNativeAd ad = nativeAd;
                if (view != null) {
                    ad.clickViews.add(view);
                    view.setOnClickListener(new UnionNativeAdClickListener(ad));
                }
            }
            // The impression is recorded once per registerViews call, after all views are wired,
            // and only when an ad exists.
            nativeAd.recordImpression();
        }
    }

    @Override
    public final void recordImpression() {
        if (nativeAd != null) {
            nativeAd.recordImpression();
        }
    }

    @Override
    public final void recordClick() {
        if (nativeAd != null) {
            nativeAd.recordClick();
        }
    }

    @Override
    public final void unregister() {
        if (nativeAd != null) {
            UnionNativeAd ad = nativeAd;
            // Each registered view loses its click listener, then the list is emptied so a later
            // unregister finds nothing left.
            for (View view : ad.clickViews) {
                view.setOnClickListener(null);
            }
            ad.clickViews.clear();
        }
    }

    @Override
    public final void attachMark(final AdMarkView adMarkView, final View... adMarkOverlays) {
        adMarkView.setAdReport(reportParams);
        super.attachMark(adMarkView, adMarkOverlays);
    }

    @Override
    public final void destroy() {
        clearView();
        if (nativeAd != null) {
            nativeAd = null;
        }
    }

    @Override
    public final void onLoaded(AdBase adBase) {
        // A callback after destroy() finds nativeAd null and is dropped.
        if (nativeAd == null) {
            return;
        }
        // Assets are read from the ad's data and stored in the adapter's AdParams under numeric
        // keys, with the config's refresh_interval under 1001.
        NativeAd2 ad = nativeAd.data;

        AdParams data = getData();
        data.put(201, ad.getIcon());
        data.put(301, ad.getCovers());
        data.put(101, ad.getDescription());
        data.put(100, ad.getTitle());
        data.put(102, ad.getCallToAction());
        data.put(104, ad.getRating());
        data.put(1001, config.getNumber("refresh_interval"));

        final Map<String, String> report = reportParams;
        // Text fields are put as returned, so a null is stored as null. The icon URL is added only
        // when both the icon and its URL are present.
        report.put("campaign_id", ad.getCampaignId());
        if (ad.getIcon() != null) {
            if (ad.getIcon().getUrl() != null) {
                report.put("icon", ad.getIcon().getUrl());
            }
        }
        if (ad.getCovers() != null) {
            // Covers are joined with "####" after each usable URL, and null images and null URLs
            // are skipped: URLs a, null, b give "a####b####", and an empty list gives an empty
            // string.
            StringBuilder sb = new StringBuilder();
            List<NativeAdAssets.Image> coverList = ad.getCovers();
            for (int i = 0; i < coverList.size(); i++) {
                NativeAdAssets.Image image = coverList.get(i);
                if (image != null && image.getUrl() != null) {
                    sb.append(image.getUrl()).append("####");
                }
            }
            report.put("covers", sb.toString());
        }
        report.put("title", ad.getTitle());
        report.put("description", ad.getDescription());
        report.put("call_to_action", ad.getCallToAction());

        // The loaded event is posted last, once the data and report values are in place.
        listener.post(new AdAdapter.AdEvent(this, 1001, unitId));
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
