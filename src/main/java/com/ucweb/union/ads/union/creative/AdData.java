package com.ucweb.union.ads.union.creative;

import com.ucweb.union.ads.NativeAdAssets;

import org.json.JSONObject;

/**
 * A classic ad: creative type 1 image or 2 HTML, layout type 1 banner or 2 interstitial.
 */
public final class AdData extends AdDataStore {
    AdData(JSONObject json) {
        // The id falls back to the campaign id, then to an empty string.
        params.put(1001, json.optString("id", json.optString("campaign_id", "")));
        // A missing campaign id reads as "-1", not as empty.
        params.put(1002, json.optString("campaign_id", "-1"));
        // optInt gives 0 when a type is absent, which matches neither listed type.
        params.put(1003, json.optInt("creative_type"));
        params.put(1004, json.optInt("layout_type"));
        String image = json.optString("image", "");
        // An empty image URL stores null, so getImage returns null when there is no image.
        params.put(1005, image.isEmpty() ? null : new NativeAdAssets.Image(image));
        params.put(1006, json.optString("html", ""));
        params.put(2001, json.optString("click_url", ""));
        params.put(2003, json.optString("impression_url", ""));
    }

    public String getId() {
        return params.get(1001, null);
    }

    public String getCampaignId() {
        return params.get(1002, null);
    }

    public int getCreativeType() {
        return params.get(1003, 0);
    }

    public int getLayoutType() {
        return params.get(1004, 0);
    }

    public NativeAdAssets.Image getImage() {
        return params.get(1005, null);
    }

    public String getHtml() {
        return params.get(1006, null);
    }

    public String getClickUrl() {
        return params.get(2001, null);
    }

    public String getImpressionUrl() {
        return params.get(2003, null);
    }
}
