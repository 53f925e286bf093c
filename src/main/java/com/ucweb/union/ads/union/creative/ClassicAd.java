/*
 * Holds one classic ad, either an image or HTML. parseAds keeps the first JSON entry as adData,
 * createCreative builds an ImageCreative or HtmlCreative from it, and createAdView wraps that
 * creative's view and adds an ad mark. The creative reports load, error and click back through a
 * Creative.Callback bound to this object, which passes them on to the listener. onLoad and destroy
 * send impression tracking, show events and close events, and post the listener calls through
 * TaskRunner. parseAds must run before createCreative, and createCreative before createAdView,
 * because each reads the state the one before it sets.
 */
package com.ucweb.union.ads.union.creative;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdRuntime;
import com.ucweb.union.ads.mediation.config.model.AdConfig;
import com.ucweb.union.ads.mediation.ui.AdMarkView;
import com.ucweb.union.ads.union.AdBase;
import com.ucweb.union.ads.union.AdListener2;
import com.ucweb.union.ads.union.UnionAdListener;
import com.ucweb.union.ads.union.UnionCallback;
import com.ucweb.union.ads.union.tracking.ImpressionTracker;
import com.ucweb.union.base.component.TaskRunner;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public abstract class ClassicAd extends AdBase implements AdListener2 {
    private Creative creative;
    public AdData adData;
    /**
     * Given to the creative built in createCreative; it sends creative events to this ad's
     * listener and reads adData, config and placementId from this object.
     */
    private final Creative.Callback callback = new Creative.Callback(this);
    public final UnionCallback innerCallback = new UnionCallback(this);
    final String placementId;

    public ClassicAd(AdConfig config, UnionAdListener listener, String placementId) {
        super(listener, config);
        this.placementId = placementId;
    }

    @Override
    public void onLoad() {
        // Without parsed data there is nothing to track, so neither the impression nor onShow is
        // sent.
        if (this.adData != null) {
            ImpressionTracker.track(this.adData.getImpressionUrl());
            TaskRunner.post(new Runnable() {
                @Override
                public final void run() {
                    listener.onShow();
                }
            });
        }
    }

    @Override
    public final void onError(AdError err) {
        this.listener.onError(err);
    }

    @Override
    public final boolean parseAds(JSONArray jsonArray) {
        // An empty array reports failure; when there are several entries, only the first becomes
        // adData.
        if (jsonArray.length() <= 0) {
            return false;
        }
        this.adData = AdDataStore.parse(jsonArray.optJSONObject(0));
        return true;
    }

    @Override
    public void createCreative() {
        if (this.adData == null) {
            onError(new AdError(1002, "No ad data"));
            return;
        }
        AdRuntime.log("ClassicAd", "AdLoaded[%s]", this.adData.getCampaignId());
        this.config.get("placement_id");
        AdData data = this.adData;
        Creative.Callback cb = this.callback;
        Creative newCreative;
        // Type 1 gives an image creative and type 2 an HTML one; any other value leaves creative
        // null and reports error 1002.
        switch (data.getCreativeType()) {
            case 1:
                newCreative = new ImageCreative(data, cb);
                break;
            case 2:
                newCreative = new HtmlCreative(data, cb);
                break;
            default:
                newCreative = null;
                break;
        }
        this.creative = newCreative;
        if (this.creative == null) {
            onError(new AdError(1002, "Invalid creative type"));
        }
    }

    /**
     * Does nothing until adData is set; after that it releases the creative, if there is one, and
     * posts onClose.
     */
    public void destroy() {
        if (this.adData != null) {
            if (this.creative != null) {
                this.creative.release();
            }
            TaskRunner.post(new Runnable() {
                @Override
                public final void run() {
                    listener.onClose();
                }
            });
        }
    }

    /**
     * Needs adData with a non-null image, because the image URL is read without a check.
     */
    final Map<String, String> buildTrackingParams() {
        Map<String, String> tracking = new HashMap<>();
        tracking.put("campaign_id", this.adData.getCampaignId());
        tracking.put("img", this.adData.getImage().getUrl());
        tracking.put("html", this.adData.getHtml());
        tracking.put("click_url", this.adData.getClickUrl());
        return tracking;
    }

    public final View createAdView() {
        if (this.creative == null) {
            return null;
        }
        View view = this.creative.getView();
        if (view == null) {
            return null;
        }
        // Adding the view makes the wrapper its parent, so the FrameLayout check below passes and
        // the mark view goes into the wrapper's corner, above the ad.
        FrameLayout adViewWrapper = new FrameLayout(view.getContext());
        adViewWrapper.addView(view);
        // Bottom-right for layout 2, top-left otherwise.
        int gravity = this.adData.getLayoutType() == 2 ? Gravity.BOTTOM | Gravity.RIGHT : Gravity.TOP | Gravity.LEFT;
        Map<String, String> report = buildTrackingParams();
        ViewParent parent = view.getParent();
        if (parent instanceof FrameLayout) {
            FrameLayout adParent = (FrameLayout) parent;
            Context context = view.getContext();
            AdMarkView adMarkView = new AdMarkView(context);
            adMarkView.setAdReport(report);
            adParent.addView(adMarkView, new FrameLayout.LayoutParams(AdMarkView.markWidth, AdMarkView.markHeight, gravity));
            adMarkView.bringToFront();
        }
        return adViewWrapper;
    }
}
