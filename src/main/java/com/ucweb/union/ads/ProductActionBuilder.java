package com.ucweb.union.ads;

import com.ucweb.union.ads.common.log.AdEvent;
import com.ucweb.union.ads.common.log.BaseEvent;

import java.util.List;

/**
 * Builds the "union_webview" events that HTML creatives report.
 */
public final class ProductActionBuilder {
    private ProductActionBuilder() {
    }

    /** A page asked to open url; userGesture tells whether the user touched the ad first. */
    public static BaseEvent buildProductActionHtmlAdOpenNewWindow(String adId, String url, boolean userGesture) {
        AdEvent event = new AdEvent("html_open_new_window");
        event.addParam("ad_id", adId);
        event.addParam("url", url);
        // Sent as "true" or "false".
        event.addParam("gesture", String.valueOf(userGesture));
        return event;
    }

    /** The page's size, rounded and as reported, and the resources it loaded. */
    public static BaseEvent buildProductActionHtmlAdSizeCheck(String adId, int roundedWidth, int roundedHeight,
            int width, int height, List<?> urls) {
        AdEvent event = new AdEvent("html_size_check");
        event.addParam("ad_id", adId);
        // For example, "320x50" rounded, and beside it the raw size as reported.
        event.addParam("size", roundedWidth + "x" + roundedHeight);
        event.addParam("raw_size", width + "x" + height);
        StringBuilder joined = new StringBuilder();
        for (Object url : urls) {
            // Every URL is followed by "####", including the last. For example, [a, b] gives
            // "a####b####", and an empty list gives an empty value.
            joined.append(url).append("####");
        }
        event.addParam("urls", joined.toString());
        return event;
    }
}
