package com.ucweb.union.ads.common;

import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.net.Uri;

import com.ucweb.union.ads.AdRuntime;
import com.ucweb.union.base.info.SdkInfo;
import com.ucweb.union.base.util.PackageUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The device, system, app, SDK, network and locale parameters that every log URL carries.
 */
public final class CommonParams {
    public static final String SDK_VERSION = "1.0";

    /**
     * A LinkedHashMap, so the query lists parameters in the order the builder added them. Putting
     * a key again keeps its first place and takes the new value.
     */
    final Map<String, String> params;

    private CommonParams(Builder builder) {
        // The builder's map is shared, not copied, so builder calls after build() change this
        // instance too.
        this.params = builder.params;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The parameters as URL-encoded key=value pairs joined by '&'. */
    public String toQueryString() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            // Keys and values are encoded, and a null value becomes empty. For example, os=android
            // with a null app_ver gives "os=android&app_ver=".
            query.append(Uri.encode(entry.getKey())).append('=')
                    .append(Uri.encode(entry.getValue() == null ? "" : entry.getValue()));
        }
        return query.toString();
    }

    /** "wifi", "mobile" or "none". */
    static String networkType() {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        ConnectivityManager manager = (ConnectivityManager) AdRuntime.systemService("connectivity");
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every connected type other than Wi-Fi, Ethernet included, reports "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static final class Builder {
        final Map<String, String> params = new LinkedHashMap<>();

        public Builder addDeviceParams() {
            params.put("brand", Build.BRAND);
            params.put("model", Build.MODEL);
            return this;
        }

        public Builder addSystemParams() {
            params.put("os", "android");
            params.put("os_ver", Build.VERSION.RELEASE);
            params.put("sdk_int", String.valueOf(SdkInfo.SDK_INT));
            return this;
        }

        public Builder addAppParams() {
            PackageInfo info = PackageUtils.getPackageInfo();
            // Needs start() first, because AdRuntime.context is null until then.
            params.put("pkg", AdRuntime.context.getPackageName());
            // Without package info the app version goes as empty.
            params.put("app_ver", info == null ? "" : info.versionName);
            return this;
        }

        public Builder addSdkParams() {
            params.put("sdk_ver", SDK_VERSION);
            return this;
        }

        public Builder addNetworkParams() {
            params.put("net", networkType());
            return this;
        }

        public Builder addLocaleParams() {
            // The default locale is read at call time, so a locale change shows in later builds.
            Locale locale = Locale.getDefault();
            params.put("lang", locale.getLanguage());
            params.put("country", locale.getCountry());
            return this;
        }

        public Builder appId(String appId) {
            params.put("app_id", appId);
            return this;
        }

        public CommonParams build() {
            return new CommonParams(this);
        }
    }
}
