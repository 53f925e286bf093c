package com.ucweb.union.ads.union;

import com.ucweb.union.ads.AdError;

import org.json.JSONArray;

/**
 * The steps of an own-network ad: its slot's answer is parsed, its creative made, and it is
 * shown (onLoad) or fails.
 */
public interface AdListener2 {
    /** The ad is showing. */
    void onLoad();

    /**
     * The answer or the creative failed, so the ad is not shown.
     */
    void onError(AdError error);

    /** False when the answer holds no ad. */
    boolean parseAds(JSONArray ads);

    void createCreative();
}
