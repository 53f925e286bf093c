/*
 * Builds and checks the signed POST requests for configuration fetches shared by subclasses.
 * buildRequest assembles a JSON body from device, app, SDK and network info, the subclass's config
 * array, the app id and any fields added by fillRequest. It then signs the body with a time-based
 * check value. handleResponse parses the reply and passes the payload to the subclass's
 * parseResponse. Subclasses supply the config array, the key used in the check value and the
 * payload parsing.
 */
package com.ucweb.union.ads.mediation.config;

import android.net.Uri;
import android.util.Pair;

import com.ucweb.union.ads.AdRuntime;
import com.ucweb.union.ads.common.RequestInfo;
import com.ucweb.union.ads.common.request.RequestTask;
import com.ucweb.union.ads.common.response.ResponseStatus;
import com.ucweb.union.http.MediaType;
import com.ucweb.union.http.HttpRequest;
import com.ucweb.union.http.UploadBody;
import com.ucweb.union.http.HttpResponse2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseUsettingTask implements RequestTask {
    static {
        BaseUsettingTask.class.getSimpleName();
    }

    /**
     * Returned by getName; kept apart from appId, although AppDataUsetting passes the same value
     * for both.
     */
    private String appName;

    protected final String appId;

    protected BaseUsettingTask(final String appName, final String appId) {
        this.appName = appName;
        this.appId = appId;
    }

    @Override
    public final String getName() {
        return this.appName;
    }

    @Override
    public final HttpRequest buildRequest() {
        JSONObject request = new JSONObject();
        try {
            final RequestInfo.Builder builder = RequestInfo.newBuilder();
            builder.fields.put(108, "1");
            builder.fields.put(107, AdRuntime.generateUserHash());
            request.put("info", builder.withDeviceInfo().withAppInfo().withSdkInfo().withNetworkInfo().build().toJson());
            request.put("configs", this.buildConfigArray());
            request.put("app_id", this.appId);
            this.fillRequest(request);

            // chk: last 8 hex digits of md5(time + key + salt)
            final String key = this.getCacheKey();
            final String time = String.valueOf(System.currentTimeMillis());
            // vno carries the same time string that went into chk, so both must come from this one
            // value.
            final String chk = AdRuntime.digestMd5(time + key + "USETTING_SALT_PLACEHOLDER").substring(24);
            request.put("vno",time);
            request.put("chk",chk);

        } catch (Exception e) {
            // the request goes out with the fields put so far
        }

        final String requestUrl = Uri.parse("https://config.example/usetting/v1/fetch_config").buildUpon().build().toString();
        AdRuntime.log("USetting","Request[%s][%s][%s]",this.appId,this.getAppId(),requestUrl);

        return HttpRequest.builder().method("POST", UploadBody.create(MediaType.parse("application/json"), request.toString())).url(requestUrl).build();
    }

    /**
     * Lets a subclass add top-level fields. It runs after app_id is set, so a field with the same
     * name replaces it. A JSONException thrown here skips the vno and chk fields.
     */
    void fillRequest(JSONObject request) throws JSONException {
    }

    @Override
    public final boolean handleResponse(HttpResponse2 response) {
        boolean rst = false;
        // The result is true only when response.isSuccessful() holds, the status equals SUCCESS and
        // parseResponse accepts the payload. A parse error or a cast error yields false.
        if (response != null && response.isSuccessful()) {
            try {
                String body = response.body.string();
                final Pair pair = AdRuntime.parseJsonObject(body);

                // A null status fails the equals check and then throws when its code is read for
                // the log; the catch turns that into false.
                final ResponseStatus status = (ResponseStatus) pair.first;
                if (!ResponseStatus.SUCCESS.equals(status)) {
                    AdRuntime.log("USetting","Response error [%s][%s][%d][%s]",this.appId,this.getAppId(),status.code,status.message);
                    return rst;
                }

                AdRuntime.log("USetting","Response[%s][%s][%s]",this.appId,this.getAppId(),body);
                rst = this.parseResponse((JSONObject) pair.second);
            } catch (Exception ignored) {
            }
        }
        return rst;
    }

    /**
     * Called from buildRequest to fill the "configs" field.
     */
    abstract JSONArray buildConfigArray();
    abstract String getCacheKey();
    abstract boolean parseResponse(JSONObject payload);
}
