package com.ucweb.union.base.crypto;

import com.ucweb.union.base.io.ByteBufferSink;
import com.ucweb.union.base.io.ByteSource;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * Runs what it reads from a source through a cipher.
 */
public final class CipherSource implements ByteSource {
    private final ByteSource source;
    private final Cipher cipher;
    private boolean finished;

    public CipherSource(ByteSource source, Cipher cipher) {
        this.source = source;
        this.cipher = cipher;
    }

    @Override
    public long read(ByteBufferSink sink, long byteCount) throws IOException {
        // Loops because update can return nothing while the cipher holds a partial block; returns
        // only once bytes come out or the stream ends.
        while (!finished) {
            ByteBufferSink raw = new ByteBufferSink();
            byte[] out;
            try {
                // byteCount limits the raw bytes read, not the bytes returned, which can be more
                // after doFinal.
                if (source.read(raw, byteCount) == -1) {
                    finished = true;
                    // At the end of the source, doFinal flushes the last block; it runs once,
                    // since finished is set first.
                    out = cipher.doFinal();
                } else {
                    out = cipher.update(raw.toByteArray());
                }
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
            if (out != null && out.length > 0) {
                sink.write(out, 0, out.length);
                return out.length;
            }
        }
        return -1;
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}
