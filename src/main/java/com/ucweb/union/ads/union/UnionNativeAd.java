package com.ucweb.union.ads.union;

import android.view.View;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.config.model.AdConfig;
import com.ucweb.union.ads.union.creative.AdDataStore;
import com.ucweb.union.ads.union.creative.NativeAd2;
import com.ucweb.union.ads.union.tracking.ClickTracker;
import com.ucweb.union.ads.union.tracking.ImpressionTracker;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * An own-network native ad: its assets, and the app's views that click it.
 */
public final class UnionNativeAd extends AdBase {
    public NativeAd2 data;
    public final List<View> clickViews = new ArrayList<>();

    public UnionNativeAd(AdConfig config, UnionAdListener listener, String placementId) {
        super(listener, config);
    }

    @Override
    public boolean parseAds(JSONArray ads) {
        // An empty answer means no ad; only the first entry is used, any others are ignored.
        if (ads.length() <= 0) {
            return false;
        }
        data = AdDataStore.parseNative(ads.optJSONObject(0));
        return true;
    }

    /** The assets are URLs, so the ad is loaded once parsed. */
    @Override
    public void createCreative() {
        listener.onLoaded(this);
    }

    @Override
    public void onLoad() {
        // Fires the URL list stored under key 2002, if any; a missing key passes null, which track
        // skips.
        ImpressionTracker.track(data.params.<List<String>>get(2002, null));
        listener.onShow();
    }

    @Override
    public void onError(AdError error) {
        listener.onError(error);
    }

    public void recordImpression() {
        report();
    }

    /** Fires the click trackers and opens the click URL. */
    public void recordClick() {
        // Click trackers are queued as background requests first; then the click URL opens, and an
        // empty one opens nothing.
        ImpressionTracker.track(data.getClickTracks());
        ClickTracker.track(data.params.get(2001, ""));
        listener.onClick();
    }
}
