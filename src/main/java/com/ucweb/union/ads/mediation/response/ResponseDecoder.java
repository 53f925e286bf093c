/*
 * Reads the encoded response stored under one request key, decrypts it, parses the result as JSON
 * and posts the outcome on an event bus. The parsed object is left in the public decoded field,
 * while the posted DecodeResult carries only a success flag. A decryption or parse failure sets
 * the store's long value for the key to zero. run takes no arguments; everything it needs is
 * passed to the constructor.
 */
package com.ucweb.union.ads.mediation.response;

import com.ucweb.union.ads.AdRuntime;
import com.ucweb.union.ads.common.crypto.DecryptingSource;
import com.ucweb.union.ads.mediation.config.store.ResponseStore;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.io.BufferSource;
import com.ucweb.union.base.io.ByteData;
import com.ucweb.union.base.io.IoUtils;
import com.ucweb.union.base.util.StringUtils;

import javax.crypto.spec.IvParameterSpec;

import org.json.JSONObject;

public class ResponseDecoder implements Runnable {
    static {
        ResponseDecoder.class.getSimpleName();
    }
    public static final class DecodeResult {
        public boolean success;
        public DecodeResult(boolean isSuccess) {
            success = isSuccess;
        }
    }

    /**
     * Fixed IV passed to the AES/CFB stage on every decode.
     */
    private static final byte[] ivBytes = new byte[]{0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07,
            0x08, 0x09, 0x0a, 0x0b, 0x0c, 0x0d, 0x0e, 0x0F};
    private static final IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
    public JSONObject decoded;
    private final EventBus callback;

    private final ResponseStore store;
    private final String requestKey;

    public ResponseDecoder(EventBus callback, String requestKey, ResponseStore store) {
        this.callback = callback;
        this.requestKey = requestKey;
        this.store = store;
    }

    @Override
    public void run() {
        String response = store.getString(requestKey, null);
        // A missing or empty stored string skips decryption; a DecodeResult with success false is
        // still posted.
        ByteData rs = !StringUtils.isEmpty(response) ? ByteData.decode(response) : null;
        boolean success = false;
        if (rs != null) {
            ByteData key = ByteData.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDhBuAcIEKcf5Q4iL3iQKH1BsP25ymIWd/CB5jW2iYcZHXow/PfM4e+ujvXE3s8pCBlQk/os7b04PXmtRe6C9j2YkSPRkm0ZlHNxd4gtM9ZgpZOxgjDXos0u7/PZokxEVst2jFyTSGklL6R+EeRTrkvjPAd8UyDpLIvf8TXfmeRcQIDAQAB");
            // The source is built with an RSA/ECB/PKCS1Padding transformation and key plus an
            // AES/CFB/NoPadding transformation with the fixed IV; the plaintext is read from the
            // buffer.
            BufferSource reader = IoUtils.buffer(new DecryptingSource(rs, "RSA/ECB/PKCS1Padding", key, "AES/CFB/NoPadding", ivSpec));
            try {
                String content = reader.readString();
                AdRuntime.log("AppData", "Decoded -> %s", content);
                decoded = new JSONObject(content);
                success = true;
            } catch (Exception e) {
                // Any read, decrypt or JSON error lands here; decoded keeps its previous value,
                // which is null on a first run.
                store.setLong(requestKey, 0L);
            }
        }
        DecodeResult result = new DecodeResult(success);
        callback.post(result);
    }
}
