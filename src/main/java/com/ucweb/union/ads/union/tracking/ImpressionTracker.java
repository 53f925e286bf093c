package com.ucweb.union.ads.union.tracking;

import com.ucweb.union.http.HttpClient2;
import com.ucweb.union.http.HttpRequest;
import com.ucweb.union.http.HttpResponse2;
import com.ucweb.union.http.IoException;
import com.ucweb.union.http.UploadCallback;

import java.util.Collections;
import java.util.List;

/**
 * Requests tracking beacons in the background; their answers are not read.
 */
public final class ImpressionTracker {
    private static final HttpClient2 client = new HttpClient2();
    /**
     * One shared no-op callback: beacon answers and failures are dropped, never retried or logged.
     */
    private static final UploadCallback IGNORED = new UploadCallback() {
        @Override
        public void onResponse(HttpResponse2 response) {
        }

        @Override
        public void onFailure(HttpRequest request, IoException e) {
        }
    };

    private ImpressionTracker() {
    }

    public static void track(String url) {
        // A null URL becomes a null list, which does nothing.
        track(url == null ? null : Collections.singletonList(url));
    }

    public static void track(List<String> urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            // Null and empty entries are skipped; each other URL is queued once.
            if (url != null && !url.isEmpty()) {
                client.newCall(HttpRequest.builder().url(url).build()).enqueue(IGNORED);
            }
        }
    }
}
