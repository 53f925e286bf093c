package com.ucweb.union.http;

/**
 * Both methods run on the background executor's thread. onFailure also gets back the request that
 * failed.
 */
public interface UploadCallback {
    void onResponse(HttpResponse2 response);

    void onFailure(HttpRequest request, IoException e);
}
