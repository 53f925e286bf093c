package com.ucweb.union.ads.common.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ucweb.union.base.io.BufferSource;
import com.ucweb.union.base.io.ByteBufferSink;
import com.ucweb.union.base.io.ByteData;
import com.ucweb.union.base.io.IoUtils;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class DecryptingSourceTest {
    private static final IvParameterSpec IV = new IvParameterSpec(new byte[16]);

    /**
     * Layout: a 2-byte big-endian length, the wrapped AES key (for example 256 bytes with a
     * 2048-bit RSA key), a 2-byte field set to 1, then the body. The key is wrapped with the
     * private key, so the source unwraps it with the public one.
     */
    private static byte[] payload(KeyPair pair, String text) throws Exception {
        SecretKey aes = KeyGenerator.getInstance("AES").generateKey();
        Cipher wrap = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        wrap.init(Cipher.WRAP_MODE, pair.getPrivate());
        byte[] wrapped = wrap.wrap(aes);
        // CFB with no padding keeps the ciphertext the same length as the text.
        Cipher body = Cipher.getInstance("AES/CFB/NoPadding");
        body.init(Cipher.ENCRYPT_MODE, aes, IV);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(wrapped.length);
        out.write(wrapped);
        out.writeShort(1);
        out.write(body.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        return bytes.toByteArray();
    }

    private static DecryptingSource source(byte[] payload, KeyPair pair) {
        // The public key is passed as its X.509 encoding.
        return new DecryptingSource(new ByteData(payload), "RSA/ECB/PKCS1Padding",
                new ByteData(pair.getPublic().getEncoded()), "AES/CFB/NoPadding", IV);
    }

    @Test
    public void decodesAWrappedKeyPayload() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // Over 20000 characters, so the text takes many reads rather than one buffer.
        String text = "{\"app_data\":\"" + "x".repeat(20000) + "\"}";
        BufferSource reader = IoUtils.buffer(source(payload(pair, text), pair));
        assertEquals(text, reader.readString());
    }

    @Test
    public void aPayloadForAnotherKeyReadsAsEndOfStream() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        KeyPair other = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        DecryptingSource source = source(payload(other, "secret"), pair);
        // A key mismatch reads as end of stream (-1), not as an exception. Buffered reading then
        // gives an empty string.
        assertEquals(-1L, source.read(new ByteBufferSink(), 100));
        assertTrue(IoUtils.buffer(source(payload(other, "secret"), pair)).readString().isEmpty());
    }
}
