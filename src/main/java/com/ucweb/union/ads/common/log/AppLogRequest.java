/*
 * Upload request for app logs. buildUrl joins the common device, app and network query string with
 * the app name, a persistent uuid, the current time and a check value. isSuccessful accepts only a
 * successful response whose body starts with "retcode=0", and getCache returns the cache given at
 * construction.
 */
package com.ucweb.union.ads.common.log;

import android.content.pm.PackageInfo;

import com.ucweb.union.ads.AdRuntime;
import com.ucweb.union.ads.common.CommonParams;
import com.ucweb.union.ads.common.cache.FileCacheBase;
import com.ucweb.union.ads.common.logging.log.LogUpload;
import com.ucweb.union.ads.common.stats.StatsStore;
import com.ucweb.union.base.annotation.KeepInit;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.util.PackageUtils;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.http.HttpResponse2;

import java.io.IOException;

@KeepInit
public class AppLogRequest implements LogUpload {

    private final String appId;
    private final String appName;
    private final FileCacheBase cache;

    public AppLogRequest(String appId, String appName, FileCacheBase cache) {
        this.appId = appId;
        this.appName = appName;
        this.cache = cache;
    }

    @Override
    public final String getAppId() {
        return appId;
    }

    @Override
    public final boolean isSuccessful(HttpResponse2 response) {
        // A failed body read leaves content null, so the result is false; a successful HTTP
        // response with the body "retcode=1" is also false.
        boolean successful = false;
        if (response != null && response.isSuccessful()) {
            String content = null;
            try {
                content = response.body.string();
            } catch (IOException ignored) { }

            successful = !StringUtils.isEmpty(content) && content.startsWith("retcode=0");
        }
        return successful;
    }

    @Override
    public final String buildUrl() {
        final String common = CommonParams.builder().addDeviceParams().addSystemParams().addAppParams()
                .addSdkParams().addNetworkParams().addLocaleParams().appId(appId).build().toQueryString();

        // uuid
        String userId = AdRuntime.userId;
        // The uuid is taken from AdRuntime.userId in memory first, then from the stored
        // "union^uid", and only then generated. A generated value is stored and cached, so later
        // calls reuse it.
        if (userId == null) {
            StatsStore store = ServiceLocator.get(StatsStore.class);
            userId = store.getString("union^uid", null);
            if (StringUtils.isEmpty(userId)) {
                // app install time in hex + "-" + user hash
                final PackageInfo packageInfo = PackageUtils.getPackageInfo();
                // A missing PackageInfo falls back to the current time; a firstInstallTime of 255
                // would give "ff", then "ff-" plus the user hash.
                userId = Long.toHexString(packageInfo != null ?
                        packageInfo.firstInstallTime : System.currentTimeMillis());
                userId = userId + "-" + AdRuntime.generateUserHash();
                store.putString("union^uid", userId);
            }
            AdRuntime.userId = userId;
        }

        final String uuid = userId;

        // vno
        final String vno = String.valueOf(System.currentTimeMillis());

        // chk
        String chkStr = appName + uuid + vno + "<app-log-salt>";
        // The same vno goes into both the check string and the query. substring(24) keeps the
        // characters from index 24 on, which is the last 8 for a 32-character hex digest.
        chkStr = AdRuntime.digestMd5(chkStr).substring(24);

        // The five values fill the placeholders in order; appName and uuid are inserted as they
        // are, without URL encoding.
        return String.format("http://applog.sdklog.example/collect?zip=gzip&%s&app=%s&uuid=%s&vno=%s&chk=%s",
                common, appName, uuid, vno, chkStr);
    }

    @Override
    public final FileCacheBase getCache() {
        return cache;
    }
}
