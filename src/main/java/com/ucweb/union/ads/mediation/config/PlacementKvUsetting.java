/*
 * Asks the configuration server for a placement id that matches a set of key-value pairs, and
 * caches the answer under placementKey. buildRequest posts the app id and the pairs as JSON.
 * handleResponse stores a non-empty placement_id together with the time it was stored, and
 * needsRefresh compares that time against a one-hour limit. onError does nothing, so a failed
 * request leaves the cached values as they were.
 */
package com.ucweb.union.ads.mediation.config;

import android.net.Uri;
import android.util.Pair;

import com.ucweb.union.ads.AdRuntime;
import com.ucweb.union.ads.common.request.RequestTask;
import com.ucweb.union.ads.common.response.ResponseStatus;
import com.ucweb.union.ads.mediation.config.store.KeyValueStore;
import com.ucweb.union.http.MediaType;
import com.ucweb.union.http.IoException;
import com.ucweb.union.http.HttpRequest;
import com.ucweb.union.http.UploadBody;
import com.ucweb.union.http.HttpResponse2;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.util.StringUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 通过KV值, 向服务器获取placement id
 */
public class PlacementKvUsetting implements RequestTask {
    static {
        PlacementKvUsetting.class.getSimpleName();
    }

    private final KeyValueStore cache;
    private final String name;
    private final String appId;
    private final String placementKey;
    private final Map<String, String> kvs;

    public PlacementKvUsetting(final String name, final String appId, final String placementKey, final Map<String, String> extras) {
        this.name = name;
        this.appId = appId;
        this.placementKey = placementKey;
        // The map is held by reference and read only when the request is built.
        this.kvs = extras;
        this.cache = ServiceLocator.get(KeyValueStore.class);
    }

    @Override
    public final HttpRequest buildRequest() {
        JSONObject request = new JSONObject();
        try {
            request.put("app_id",this.appId);
            // If building the kvs object throws, the body is sent with only app_id.
            request.put("kvs",new JSONObject(this.kvs));
        } catch (Exception ignored) {}

        final String requestUrl = Uri.parse("https://config.example/usetting/v1/fetch_pid").buildUpon().build().toString();
        AdRuntime.log("USettingKV", "Request[%s][%s][%s]", this.appId, this.placementKey, requestUrl);

        return HttpRequest.builder().method("POST", UploadBody.create(MediaType.parse("application/json"), request.toString())).url(requestUrl).build();
    }

    @Override
    public final boolean handleResponse(HttpResponse2 response) {
        if (response != null && response.isSuccessful()) {
            try {
                String body = response.body.string();
                final Pair pair = AdRuntime.parseJsonObject(body);

                final ResponseStatus status = (ResponseStatus) pair.first;
                if (!ResponseStatus.SUCCESS.equals(status)) {
                    AdRuntime.log("USettingKV","Response error [%s][%s][%d][%s]",this.appId,this.placementKey,status.code,status.message);
                    return false;
                }

                AdRuntime.log("USettingKV","Response[%s][%s][%s]",this.appId,this.placementKey,body);
                final JSONObject payload = (JSONObject) pair.second;
                // optString with a null fallback returns null when the key is missing;
                // StringUtils.isEmpty then decides whether anything is cached.
                final String placementId = payload.optString("placement_id", null);
                if (!StringUtils.isEmpty(placementId)) {
                    // Both values are written only on success, so a failed or empty response keeps
                    // the previous placement id and timestamp.
                    this.cache.putString(this.placementKey, placementId);
                    this.cache.putLong("tm_" + this.placementKey, System.currentTimeMillis());
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public final void onError(final HttpRequest request, final IoException e) {
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final boolean needsRefresh() {
        final long lastTime = this.cache.getLong("tm_" + this.placementKey);
        // Example: a value stored 30 minutes ago gives false, and one stored 61 minutes ago gives
        // true. Because of Math.abs, a stored time more than an hour in the future also triggers a
        // refresh.
        return Math.abs(System.currentTimeMillis() - lastTime) > TimeUnit.HOURS.toMillis(1);
    }

    @Override
    public final String getAppId() {
        return this.appId;
    }
}
