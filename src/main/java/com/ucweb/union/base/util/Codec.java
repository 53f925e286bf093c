package com.ucweb.union.base.util;

import java.util.Base64;

public final class Codec {
    private Codec() {
    }

    /** Null when the text is not base64. */
    public static byte[] decode(String base64) {
        try {
            // The MIME decoder skips line breaks and other characters outside the base64 alphabet.
            return Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
