package com.ucweb.union.http;

import com.ucweb.union.base.io.ByteBufferSink;

import java.nio.charset.StandardCharsets;

/**
 * A request body: its media type and bytes.
 */
public final class UploadBody {
    final MediaType contentType;
    final byte[] bytes;

    private UploadBody(MediaType contentType, byte[] bytes) {
        this.contentType = contentType;
        this.bytes = bytes;
    }

    /** The bytes that the sink holds. */
    public UploadBody(MediaType contentType, ByteBufferSink sink) {
        // The sink's bytes are taken once, here.
        this(contentType, sink.toByteArray());
    }

    /**
     * Always encoded as UTF-8, whatever charset the media type names; null content throws here.
     */
    public static UploadBody create(MediaType contentType, String content) {
        return new UploadBody(contentType, content.getBytes(StandardCharsets.UTF_8));
    }
}
