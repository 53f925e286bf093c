package com.ucweb.union.base.io;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A ByteSource read through an in-memory buffer, with typed reads.
 */
public class BufferSource implements ByteSource {
    private final ByteSource upstream;
    private final ByteBufferSink buffer;

    BufferSource(ByteSource upstream) {
        this.upstream = upstream;
        this.buffer = new ByteBufferSink();
    }

    /** A sink is its own buffer, with nothing upstream. */
    BufferSource() {
        this.upstream = null;
        // The sink buffers for itself; with no upstream fill is always false, so reads see only
        // what was written.
        this.buffer = (ByteBufferSink) this;
    }

    private boolean fill() throws IOException {
        // Pulls up to 8192 bytes; false at the end of the stream or when there is no upstream.
        return upstream != null && upstream.read(buffer, 8192) != -1;
    }

    private void require(int byteCount) throws IOException {
        // Fills until enough bytes are buffered; EOFException if the stream ends first, leaving
        // the partial bytes in the buffer.
        while (buffer.size() < byteCount) {
            if (!fill()) {
                throw new EOFException();
            }
        }
    }

    public final short readShort() throws IOException {
        require(2);
        byte[] bytes = buffer.take(2);
        // Big-endian: bytes 0x01 0x02 read as 258.
        return (short) (((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff));
    }

    /** Reads exactly byteCount bytes into dst. */
    public final int read(byte[] dst, int offset, int byteCount) throws IOException {
        require(byteCount);
        System.arraycopy(buffer.take(byteCount), 0, dst, offset, byteCount);
        return byteCount;
    }

    /** Reads the rest of the stream as UTF-8. */
    public final String readString() throws IOException {
        // Drains the whole upstream into memory before decoding.
        while (fill()) {
        }
        return new String(buffer.take(buffer.size()), StandardCharsets.UTF_8);
    }

    /** Writes the rest of the stream to out; returns the number of bytes. */
    public final long read(ByteBufferSource out) throws IOException {
        long total = 0;
        // Buffered bytes go out first, then it refills until the stream ends.
        while (buffer.size() > 0 || fill()) {
            byte[] bytes = buffer.take(buffer.size());
            out.write(bytes);
            total += bytes.length;
        }
        return total;
    }

    @Override
    public final long read(ByteBufferSink sink, long byteCount) throws IOException {
        // Fills only when the buffer is empty, so it may return fewer than byteCount bytes.
        if (buffer.size() == 0 && !fill()) {
            return -1;
        }
        byte[] bytes = buffer.take((int) Math.min(byteCount, buffer.size()));
        sink.write(bytes, 0, bytes.length);
        return bytes.length;
    }

    @Override
    public void close() throws IOException {
        if (upstream != null) {
            upstream.close();
        }
    }
}
