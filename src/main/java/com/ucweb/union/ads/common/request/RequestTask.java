package com.ucweb.union.ads.common.request;

import com.ucweb.union.http.HttpRequest;
import com.ucweb.union.http.HttpResponse2;
import com.ucweb.union.http.IoException;

/**
 * A config request that CacheManager runs when its cached answer is due for refresh.
 */
public interface RequestTask {
    String getName();

    /** Whether the cached answer is due; may note what to ask for. */
    boolean needsRefresh();

    HttpRequest buildRequest();

    /** Stores the answer; false when it could not be used. */
    boolean handleResponse(HttpResponse2 response);

    void onError(HttpRequest request, IoException e);

    default String getAppId() {
        return null;
    }

    default String getPlacementId() {
        return null;
    }
}
