/*
 * Decides what happens to a URL opened in a new window: with a user gesture it goes to UrlOpener,
 * otherwise it is only reported as an event for the ad.
 */
package com.ucweb.union.ads.common.web;

import com.ucweb.union.ads.ProductActionBuilder;
import com.ucweb.union.ads.union.browser.UrlOpener;
import com.ucweb.union.ads.union.creative.HtmlCreative;

/**
 * Callback through which the web view reports to the HTML ad it shows.
 */
public final class UrlHandler {

    public HtmlCreative ad;

    public UrlHandler(HtmlCreative ad) {
        this.ad = ad;
    }

    /**
     * Returns true either way; the report passes true where WebViewComponent's untouched path
     * passes false.
     */
    public final boolean handleUrl(boolean userGesture, String url) {
        if (!userGesture) {
            ad.callback.reportEvent("EVCoreBusinessMediation", ProductActionBuilder.buildProductActionHtmlAdOpenNewWindow(
                    ad.adData.getId(), url, true));
        } else {
            UrlOpener.open(url);
        }
        return true;
    }
}
