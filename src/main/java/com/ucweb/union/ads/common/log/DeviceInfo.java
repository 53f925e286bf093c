/*
 * Captures the device model, OS release, SDK level and user hash once at construction and renders
 * them as backtick-separated key=value pairs.
 */
package com.ucweb.union.ads.common.log;

import android.os.Build;

import com.ucweb.union.ads.AdRuntime;
import com.ucweb.union.base.info.SdkInfo;

import java.util.HashMap;
import java.util.Map;

public final class DeviceInfo {

    /**
     * A HashMap, so the order of pairs in toString is not tied to insertion order.
     */
    private final Map<String, String> params = new HashMap<String, String>();

    public DeviceInfo() {
        params.put("model", Build.MODEL);
        params.put("sys_ve", Build.VERSION.RELEASE);
        params.put("sys_sdk", String.valueOf(SdkInfo.SDK_INT));
        params.put("user_hash", AdRuntime.generateUserHash());
    }

    @Override
    public final String toString() {
        boolean first = true;
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                builder.append('`');
            } else {
                first = false;
            }
            // Unlike BaseEvent, null values are not skipped here; StringBuilder writes them as
            // "null".
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }
}
