package com.ucweb.union.http;

import com.ucweb.union.base.task.TaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP over HttpURLConnection. The system property {@value #HOST_PROPERTY}, when set (e.g.
 * "http://127.0.0.1:8080"), takes the place of every URL's scheme, host and port.
 */
public final class HttpClient2 {
    public static final String HOST_PROPERTY = "union.http.host";

    public Call newCall(HttpRequest request) {
        return new Call(request);
    }

    static String resolve(String url) {
        String host = System.getProperty(HOST_PROPERTY);
        if (host == null || host.isEmpty()) {
            return url;
        }
        int authority = url.indexOf("://");
        // The search for the path's slash starts past "://", so the scheme's slashes are skipped.
        // A URL with no "://", or with nothing after its host, resolves to the property value
        // alone.
        int path = authority < 0 ? -1 : url.indexOf('/', authority + 3);
        return host + (path < 0 ? "" : url.substring(path));
    }

    public static final class Call {
        private final HttpRequest request;

        Call(HttpRequest request) {
            this.request = request;
        }

        public HttpResponse2 execute() throws IoException {
            HttpURLConnection connection = null;
            try {
                // The URL is resolved on each execute, so a property set after the Call was made
                // still applies.
                connection = (HttpURLConnection) new URL(resolve(request.url)).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setRequestMethod(request.method);
                // Output is enabled only for a body, whatever the method, and the body is fully
                // written before the response code is read.
                if (request.body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", request.body.contentType.toString());
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(request.body.bytes);
                    }
                }
                int code = connection.getResponseCode();
                // For 400 and above the body comes from the error stream, which can be null; a
                // null stream leaves the response body empty.
                InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (in != null) {
                    try (InputStream stream = in) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = stream.read(buffer)) != -1; ) {
                            body.write(buffer, 0, n);
                        }
                    }
                }
                return new HttpResponse2(code, connection.getResponseMessage(), body.toByteArray());
            } catch (IOException | RuntimeException e) {
                throw new IoException(e.getMessage(), e);
            } finally {
                // Disconnect runs on every path, including after a wrapped failure.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /** Runs the call on the background executor and reports to the callback there. */
        public void enqueue(final UploadCallback callback) {
            // The callback runs on the executor's thread, not the caller's. It gets onFailure or
            // onResponse, never both.
            TaskExecutor.executor.execute(new Runnable() {
                @Override
                public void run() {
                    HttpResponse2 response;
                    try {
                        response = execute();
                    } catch (IoException e) {
                        callback.onFailure(request, e);
                        return;
                    }
                    callback.onResponse(response);
                }
            });
        }
    }
}
