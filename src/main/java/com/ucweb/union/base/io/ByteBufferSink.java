package com.ucweb.union.base.io;

import java.util.Arrays;

/**
 * An in-memory byte buffer: written at the end, read from the front.
 */
public final class ByteBufferSink extends BufferSource {
    private byte[] data = new byte[256];
    private int start;
    private int end;

    public ByteBufferSink() {
        super();
    }

    public void write(byte[] bytes, int offset, int byteCount) {
        // Grows only when the tail runs out, dropping the already read front. E.g. a 256-byte
        // array with start 200 and end 256, writing 10: new array of 512, the 56 unread bytes
        // moved to 0.
        if (end + byteCount > data.length) {
            int size = end - start;
            byte[] grown = new byte[Math.max(data.length * 2, size + byteCount)];
            System.arraycopy(data, start, grown, 0, size);
            data = grown;
            start = 0;
            end = size;
        }
        System.arraycopy(bytes, offset, data, end, byteCount);
        end += byteCount;
    }

    public int size() {
        return end - start;
    }

    byte[] take(int byteCount) {
        // byteCount must not exceed size(); callers check first.
        byte[] bytes = Arrays.copyOfRange(data, start, start + byteCount);
        start += byteCount;
        return bytes;
    }

    /** The unread bytes, left in place. */
    public byte[] toByteArray() {
        // Does not move start.
        return Arrays.copyOfRange(data, start, end);
    }

    @Override
    public void close() {
    }
}
