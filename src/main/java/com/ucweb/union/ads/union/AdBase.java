package com.ucweb.union.ads.union;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdRuntime;
import com.ucweb.union.ads.mediation.config.model.AdConfig;
import com.ucweb.union.ads.mediation.config.store.UnionDataStore;
import com.ucweb.union.base.component.TaskRunner;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.http.HttpClient2;
import com.ucweb.union.http.HttpRequest;
import com.ucweb.union.http.HttpResponse2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An own-network ad. Its request asks the placement's slot URL for ads, then parses the answer
 * and makes the creative on the main thread.
 */
public abstract class AdBase implements AdListener2 {
    public final UnionAdListener listener;
    public final AdConfig config;
    /** Start it once to load the ad. */
    public final Thread request;

    protected AdBase(UnionAdListener listener, AdConfig config) {
        this.listener = listener;
        this.config = config;
        this.request = new Thread(new Runnable() {
            @Override
            public void run() {
                requestAds();
            }
        }, "union-ad-request");
    }

    /** The ad is showing: its impression is reported. */
    public final void report() {
        onLoad();
    }

    private void requestAds() {
        String slotUrl = ServiceLocator.get(UnionDataStore.class).getString("slot_" + config.getString("placement_id"), null);
        JSONArray ads = null;
        AdError error = AdError.NETWORK_ERROR;
        try {
            if (StringUtils.isEmpty(slotUrl)) {
                error = AdError.INTERNAL_ERROR;
            } else {
                HttpResponse2 response = new HttpClient2().newCall(HttpRequest.builder().url(slotUrl).build()).execute();
                if (response.isSuccessful()) {
                    ads = new JSONObject(response.body.string()).optJSONArray("ads");
                    error = AdError.NO_FILL;
                }
            }
        } catch (Exception e) {
            AdRuntime.log("AdBase", "Slot[%s] failed: %s", slotUrl, e);
        }
        final JSONArray answer = ads;
        final AdError failure = error;
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                if (answer != null && parseAds(answer)) {
                    createCreative();
                } else {
                    onError(failure);
                }
            }
        });
    }
}
