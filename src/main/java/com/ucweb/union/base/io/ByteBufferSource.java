package com.ucweb.union.base.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzips what is written to it into a ByteBufferSink; close finishes the stream.
 */
public final class ByteBufferSource implements Closeable {
    private final GZIPOutputStream out;

    public ByteBufferSource(final ByteBufferSink sink) {
        try {
            // GZIPOutputStream writes its header while being built, so the sink holds it at once.
            out = new GZIPOutputStream(new OutputStream() {
                @Override
                public void write(int b) {
                    write(new byte[]{(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    sink.write(b, off, len);
                }
            });
        } catch (IOException e) {
            // Writes to the sink throw no IOException, so this is not expected.
            throw new IllegalStateException(e);
        }
    }

    public void write(byte[] bytes) throws IOException {
        out.write(bytes);
    }

    @Override
    public void close() throws IOException {
        // Close writes the gzip trailer; until then the sink holds no complete stream.
        out.close();
    }
}
