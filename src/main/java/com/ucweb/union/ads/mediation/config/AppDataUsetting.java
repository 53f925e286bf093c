/*
 * Fetches and caches the app-level "app_data" configuration for one app id through the shared
 * request flow of BaseUsettingTask. needsRefresh decides whether a fetch is due and records the
 * module to ask for. buildConfigArray turns those records into the request's module list, using
 * the last stored anchor. parseResponse stores the returned payload, anchor, expiry and fetch time
 * in the ResponseStore.
 */
package com.ucweb.union.ads.mediation.config;

import com.ucweb.union.ads.mediation.config.store.ResponseStore;
import com.ucweb.union.http.IoException;
import com.ucweb.union.http.HttpRequest;
import com.ucweb.union.base.service.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 负责向服务器请求应用数据配置
 */
public class AppDataUsetting extends BaseUsettingTask {
    static {
        AppDataUsetting.class.getSimpleName();
    }

    private final ResponseStore uSettingCache;
    private final List<String> refreshPages = new ArrayList<String>();

    public AppDataUsetting(final String appId) {
        // The app id also serves as the task name that getName returns.
        super(appId, appId);
        this.uSettingCache = ServiceLocator.get(ResponseStore.class);
    }

    @Override
    public final String getAppId() {
        return this.appId;
    }

    @Override
    public final void onError(final HttpRequest request, final IoException e) {
    }

    @Override
    final boolean parseResponse(final JSONObject payload) {
        boolean rst = false;

        final JSONObject appData = payload.optJSONObject("app_data");
        if (appData != null) {
            this.uSettingCache.putString(this.appId, appData.optString("payload"));
            // The anchor stored here is sent back as the module anchor on the next request, and
            // defaults to "0" when the response has none.
            this.uSettingCache.putString("anchor_" + this.appId, appData.optString("anchor", "0"));
            this.uSettingCache.putExpire(this.appId, appData.optLong("expire", 12960000));
            this.uSettingCache.putLong("tm_" + this.appId, System.currentTimeMillis());
            rst = true;
        }
        return rst;
    }

    @Override
    public final boolean needsRefresh() {
        final long lastTime = this.uSettingCache.getLong("tm_" + this.appId);
        // Math.abs makes a clock set backwards count as elapsed time too. refreshPages grows by
        // one entry for each true result, and buildConfigArray emits one module per entry.
        if (Math.abs(System.currentTimeMillis() - lastTime) > this.uSettingCache.getLong("eetm_" + this.appId)) {
            this.refreshPages.add("app_data");
            return true;
        }
        return false;
    }

    @Override
    final String getCacheKey() {
        return this.appId;
    }

    @Override
    final JSONArray buildConfigArray() {
        ModuleInfoList list = ModuleInfoList.create();
        for (final String module : this.refreshPages) {
            switch (module) {
                case "app_data":
                    final String anchorApp = this.uSettingCache.getString("anchor_" + this.appId, "0");
                    list.modules.add(new ModuleInfoList.ModuleInfo("app_data", "2", anchorApp));
                    break;
                default:
                    break;
            }
        }
        return list.toJson();
    }
}
