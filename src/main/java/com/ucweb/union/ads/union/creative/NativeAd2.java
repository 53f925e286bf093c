/*
 * Reads one native ad JSON object into the inherited params store, keyed by integer codes, and
 * offers typed getters over those keys. Missing strings fall back to defaults such as an empty
 * string or Learn more, and image arrays become lists of NativeAdAssets.Image.
 */
package com.ucweb.union.ads.union.creative;

import com.ucweb.union.ads.NativeAdAssets;
import com.ucweb.union.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeAd2 extends AdDataStore {
    static {
        NativeAd2.class.getSimpleName();
    }

    NativeAd2(JSONObject jsonObject) {
        params.put(2001, jsonObject.optString("click_url", ""));
        // The rating is fixed at 5.0 instead of being read from the JSON.
        params.put(4001, 5.0);
        params.put(4007, jsonObject.optString("call_to_action", "Learn more"));
        params.put(4002, jsonObject.optString("app_name", ""));
        params.put(4003, jsonObject.optString("description", ""));
        // Beacon and click-track arrays become string lists; icons (key 4005) and banners (key
        // 4006) go through parseImages, which returns an empty list when the array is absent.
        params.put(2002, parseStrings(jsonObject.optJSONArray("beacons")));
        params.put(4004, parseStrings(jsonObject.optJSONArray("click_tracks")));
        List<NativeAdAssets.Image> icons = parseImages(jsonObject.optJSONArray("icons"));
        params.put(4005, icons);
        List<NativeAdAssets.Image> covers = parseImages(jsonObject.optJSONArray("banners"));
        params.put(4006, covers);
        params.put(4008, jsonObject.optString("campaign_id"));
    }

    private static List<NativeAdAssets.Image> parseImages(JSONArray image) {
        List<NativeAdAssets.Image> images = new ArrayList<>();
        if (image != null) {
            int count = image.length();
            for (int i = 0; i < count; i++) {
                try {
                    JSONObject iconJsonObj = image.getJSONObject(i);
                    String url = iconJsonObj.optString("url", "");
                    // Sizes are written as WIDTHxHEIGHT, so 320x50 gives 320 and 50, and find
                    // takes the first such pair anywhere in the text. The default 0x0 gives a 0 by
                    // 0 size, while an empty or unmatched value leaves both null and builds the
                    // image from the URL alone.
                    String pixel = iconJsonObj.optString("pixel", "0x0");
                    Integer width = null;
                    Integer height = null;
                    if (!StringUtils.isEmpty(pixel)) {
                        Matcher matcher = Pattern.compile("(\\d+)x(\\d+)").matcher(pixel);
                        if (matcher.find()) {
                            width = Integer.valueOf(matcher.group(1));
                            height = Integer.valueOf(matcher.group(2));
                        }
                    }
                    NativeAdAssets.Image iconAssets = (width == null || height == null) ? new NativeAdAssets.Image(url) : new NativeAdAssets.Image(url, width, height);
                    images.add(iconAssets);
                } catch (JSONException e) {
                    // an image entry that cannot be read is skipped
                }
            }
        }
        return images;
    }

    /**
     * Returns the first icon, or null when the list is absent or empty.
     */
    public final NativeAdAssets.Image getIcon() {
        List<NativeAdAssets.Image> imageList = params.get(4005, null);
        if (imageList == null || imageList.isEmpty()) {
            imageList = null;
        }
        return imageList == null ? null : imageList.get(0);
    }

    /**
     * Returns null, not an empty list, when there are no banners.
     */
    public final List<NativeAdAssets.Image> getCovers() {
        List<NativeAdAssets.Image> imageList = params.get(4006, null);
        if (imageList == null || imageList.isEmpty()) {
            return null;
        }
        return imageList;
    }

    /**
     * The title comes from the JSON field app_name.
     */
    public final String getTitle() {
        return params.get(4002, null);
    }

    public final String getCallToAction() {
        return params.get(4007, null);
    }

    public final double getRating() {
        return (Double) params.get(4001, null);
    }

    public final String getDescription() {
        return params.get(4003, null);
    }

    /**
     * Click-track URLs parsed from the click_tracks array.
     */
    public final List<String> getClickTracks() {
        return params.get(4004, null);
    }

    public final String getCampaignId() {
        return params.get(4008, "-1");
    }
}
