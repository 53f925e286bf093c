/*
 * Upload request for client logs identified by a log key. buildUrl adds the common query string,
 * the key, the current time as vno and a check value derived from key and vno, and any successful
 * HTTP response counts as success.
 */
package com.ucweb.union.ads.common.log;

import com.ucweb.union.ads.AdRuntime;
import com.ucweb.union.ads.common.CommonParams;
import com.ucweb.union.ads.common.cache.FileCacheBase;
import com.ucweb.union.ads.common.logging.log.LogUpload;
import com.ucweb.union.base.annotation.KeepInit;
import com.ucweb.union.http.HttpResponse2;

@KeepInit
public class ClientLogRequest implements LogUpload {

    private final String appId;
    private final String logKey;
    private final FileCacheBase cache;

    public ClientLogRequest(String appId, String logKey, FileCacheBase cache) {
        this.appId = appId;
        this.logKey = logKey;
        this.cache = cache;
    }

    @Override
    public final String getAppId() {
        return appId;
    }

    @Override
    public final boolean isSuccessful(HttpResponse2 response) {
        // Unlike the app log request, the body is not read; a null response is a failure.
        return response != null && response.isSuccessful();
    }

    @Override
    public final String buildUrl() {
        final String common = CommonParams.builder().addDeviceParams().addSystemParams().addAppParams()
                .addSdkParams().addNetworkParams().addLocaleParams().appId(appId).build().toQueryString();

        // vno
        final String vno = String.valueOf(System.currentTimeMillis());

        // chk
        String chkStr = logKey + vno + "<client-log-salt>";
        // Same scheme as the app log check: the tail from index 24 of the digest of key, vno and a
        // fixed suffix.
        chkStr = AdRuntime.digestMd5(chkStr).substring(24);

        return String.format("http://log.sdklog.example/log/client.log?%s&logkey=%s&vno=%s&chk=%s", common, logKey,
                vno, chkStr);
    }

    @Override
    public final FileCacheBase getCache() {
        return cache;
    }
}
