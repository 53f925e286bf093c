package com.ucweb.union.ads.union.browser;

import android.content.Intent;
import android.net.Uri;

import com.ucweb.union.ads.AdRuntime;
import com.ucweb.union.base.util.StringUtils;

/**
 * Opens an ad's link in the browser.
 */
public final class UrlOpener {
    private UrlOpener() {
    }

    public static void open(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the application context, not an activity, starts the browser.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AdRuntime.context.startActivity(intent);
        } catch (RuntimeException e) {
            AdRuntime.log("UrlOpener", "Cannot open %s: %s", url, e);
        }
    }
}
