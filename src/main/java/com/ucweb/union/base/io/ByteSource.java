package com.ucweb.union.base.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * A source of bytes.
 */
public interface ByteSource extends Closeable {
    /**
     * Moves up to byteCount bytes into sink; returns how many, or -1 at the end of the stream.
     */
    long read(ByteBufferSink sink, long byteCount) throws IOException;
}
