package com.ucweb.union.ads.common.web;

/**
 * Makes the web view of an HTML ad: the ad's markup inside a page whose body is "main_body" and
 * whose ad block is "union_ads_unique_div", with the layout's style.
 */
public final class WebViewFactory {
    private WebViewFactory() {
    }

    public static WebViewComponent create(String html, UrlHandler handler, String style) {
        WebViewComponent component = new WebViewComponent(handler);
        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width\">" + style
                + "</head><body id=\"main_body\"><div id=\"union_ads_unique_div\">" + html + "</div></body></html>";
        component.webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
        return component;
    }
}
