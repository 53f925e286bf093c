package com.ucweb.union.http;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class HttpResponse2 {
    public final int code;
    public final String message;
    public final Body body;

    HttpResponse2(int code, String message, byte[] body) {
        this.code = code;
        this.message = message;
        this.body = new Body(body);
    }

    /**
     * Only 2xx counts, so a 3xx that the connection did not follow is not successful.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public static final class Body {
        private final byte[] bytes;

        Body(byte[] bytes) {
            this.bytes = bytes;
        }

        /**
         * Returns the held array itself.
         */
        public byte[] bytes() {
            return bytes;
        }

        /**
         * Always decoded as UTF-8, whatever charset the response declares.
         */
        public String string() throws IOException {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }
}
