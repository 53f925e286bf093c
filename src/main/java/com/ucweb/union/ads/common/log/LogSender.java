package com.ucweb.union.ads.common.log;

import com.ucweb.union.ads.common.cache.FileCacheBase;
import com.ucweb.union.http.HttpResponse2;

/**
 * Log sender -- send log which is grouped in {@link FileCacheBase} to server.
 */
public interface LogSender {
    /**
     * Get application id which is sent with this request.
     */
    String getAppId();

    /**
     * Validates the response of this request.
     */
    boolean isSuccessful(HttpResponse2 response);

    /**
     * Create the URL of http request.
     */
    String buildUrl();

    /**
     * Get cache storage that this request holds.
     */
    FileCacheBase getCache();
}
