/*
 * Decrypts a byte blob lazily as a ByteSource. The constructor copies the input into a
 * ByteBufferSink. The first read parses a header from it and unwraps a session key with an RSA
 * public key. It then builds a CipherSource over the rest of the buffer, which serves that read
 * and later ones.
 */
package com.ucweb.union.ads.common.crypto;

import com.ucweb.union.base.crypto.CipherSource;
import com.ucweb.union.base.io.BufferSource;
import com.ucweb.union.base.io.ByteBufferSink;
import com.ucweb.union.base.io.ByteData;
import com.ucweb.union.base.io.ByteSource;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class DecryptingSource implements ByteSource {
    private final String transformation;
    private final String wrapTransformation;
    private final AlgorithmParameterSpec params;
    private final ByteData wrappedKey;
    private final BufferSource source;
    private CipherSource decryptStream;

    static {
        DecryptingSource.class.getSimpleName();
    }

    /**
     * A null byteString throws IllegalArgumentException; the other arguments are stored unchecked.
     */
    public DecryptingSource(ByteData byteString, String wrapTransformation, ByteData wrappedKey, String transformation, AlgorithmParameterSpec algorithmParameterSpec) {
        ByteBufferSink bufferSink = new ByteBufferSink();
        if (byteString == null) {
            throw new IllegalArgumentException("byteString == null");
        } else {
            bufferSink.write(byteString.data, 0, byteString.data.length);
            this.source = bufferSink;
            this.wrapTransformation = wrapTransformation;
            this.wrappedKey = wrappedKey;
            this.transformation = transformation;
            this.params = algorithmParameterSpec;
        }
    }

    @Override
    public final long read(ByteBufferSink sink, long byteCount) throws IOException {
        // Header parsing runs only while no decrypting stream exists; if it fails, each later read
        // tries again from wherever the buffer now stands.
        if (decryptStream == null) {
            Key decryptKey = null;
            try {
                // The stream starts with a length-prefixed AES key wrapped with RSA
                short length = this.source.readShort();
                byte[] wrappedKeyBytes;
                if (length > 0) {
                    wrappedKeyBytes = new byte[length];
                    this.source.read(wrappedKeyBytes, 0, length);
                    // The wrappedKey field supplies the X.509-encoded RSA public key, not the
                    // wrapped bytes themselves.
                    X509EncodedKeySpec keySpec = new X509EncodedKeySpec(this.wrappedKey.toByteArray());
                    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                    Cipher unwrapCipher = Cipher.getInstance(this.wrapTransformation);
                    // Mode 4 is Cipher.UNWRAP_MODE; key type 3 in unwrap is Cipher.SECRET_KEY.
                    unwrapCipher.init(4, keyFactory.generatePublic(keySpec));
                    decryptKey = unwrapCipher.unwrap(wrappedKeyBytes, "AES", 3);
                }
            } catch (InvalidKeySpecException | IOException | NoSuchPaddingException |
                    NoSuchAlgorithmException | InvalidKeyException e) {
            }
            // Any failure above leaves decryptKey null, so the stream is not built.
            try {
                // A second short follows the key; it must be positive, though its value is not
                // otherwise used.
                if (decryptKey != null && source.readShort() > 0) {
                    Cipher cipher = Cipher.getInstance(this.transformation);
                    // Mode 2 is Cipher.DECRYPT_MODE, using the stored parameter spec.
                    cipher.init(2, decryptKey, this.params);
                    decryptStream = new CipherSource(source, cipher);
                }
            } catch (InvalidAlgorithmParameterException | IOException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException e) {
            }
        }
        // -1 signals end of data, which is also what callers see when the header or keys were
        // unusable.
        return this.decryptStream == null ? -1L : this.decryptStream.read(sink, byteCount);
    }


    @Override
    public void close() throws IOException {
        // Closes the internal copy of the data.
        this.source.close();
    }
}
