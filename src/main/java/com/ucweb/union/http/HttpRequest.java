package com.ucweb.union.http;

/**
 * Made only through Builder. A null or bad url is not caught here; it surfaces only at execute, as
 * an IoException.
 */
public final class HttpRequest {
    public final String url;
    final String method;
    final UploadBody body;

    private HttpRequest(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.body = builder.body;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String url;
        /**
         * Default: GET with no body.
         */
        private String method = "GET";
        private UploadBody body;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * A non-null body is sent with whatever method is given here.
         */
        public Builder method(String method, UploadBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
