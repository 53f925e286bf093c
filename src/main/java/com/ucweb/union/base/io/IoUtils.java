package com.ucweb.union.base.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class IoUtils {
    private IoUtils() {
    }

    public static BufferSource buffer(ByteSource source) {
        return new BufferSource(source);
    }

    public static ByteSource source(File file) throws IOException {
        final InputStream in = new FileInputStream(file);
        return new ByteSource() {
            @Override
            public long read(ByteBufferSink sink, long byteCount) throws IOException {
                // At most 8192 bytes per read, whatever byteCount is.
                byte[] bytes = new byte[(int) Math.min(byteCount, 8192)];
                int n = in.read(bytes);
                if (n > 0) {
                    sink.write(bytes, 0, n);
                }
                // FileInputStream returns -1 at end of file, matching ByteSource's end signal; 0
                // writes nothing.
                return n;
            }

            @Override
            public void close() throws IOException {
                in.close();
            }
        };
    }
}
