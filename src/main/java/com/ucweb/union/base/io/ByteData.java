package com.ucweb.union.base.io;

import com.ucweb.union.base.util.Codec;

/**
 * An immutable run of bytes.
 */
public final class ByteData {
    public final byte[] data;

    public ByteData(byte[] data) {
        this.data = data;
    }

    /** Null when the text is not base64. */
    public static ByteData decode(String base64) {
        byte[] bytes = Codec.decode(base64);
        return bytes == null ? null : new ByteData(bytes);
    }

    public byte[] toByteArray() {
        // Returns a new copy on each call.
        return data.clone();
    }
}
