/*
 * Wraps a WebView that shows an HTML ad and routes page events to the ad through a UrlHandler. A
 * touch sets clicked, which decides whether a navigation is opened through UrlOpener or only
 * reported as an event. Resource URLs loaded by the page are collected on the ad until the page
 * script calls onLoaded, which stores the size, reports a size-check event and clears the list. A
 * window the page opens gets a throwaway WebView whose first URL goes to UrlHandler.handleUrl.
 * With a null callback, most hooks fall back to default WebView behaviour.
 */
package com.ucweb.union.ads.common.web;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.view.MotionEvent;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ucweb.union.ads.AdRuntime;
import com.ucweb.union.ads.ProductActionBuilder;
import com.ucweb.union.ads.union.browser.UrlOpener;
import com.ucweb.union.ads.union.creative.HtmlCreative;
import com.ucweb.union.base.annotation.KeepAll;

import java.io.ByteArrayInputStream;

/**
 * HTML component container widget based on {@link android.webkit.WebView}.
 */
public class WebViewComponent {

    static final String TAG = WebViewComponent.class.getSimpleName();

    public final WebView webView;
    /**
     * May be null; every hook that uses it checks for null first.
     */
    final UrlHandler callback;

    // user clicking
    public boolean clicked = false;

    /**
     * Width and height are the values the page script passes to onLoaded; both stay 0 until that
     * call.
     */
    public int width = 0;

    public int height = 0;

    /**
     * Construct a new html component with callback.
     *
     * @param callback if set, internal callbacks should be invoked by view.
     */
    public WebViewComponent(UrlHandler callback) {
        this.callback = callback;

        // Any touch event, not only a tap, sets clicked before normal handling. Nothing here
        // resets it, so one touch makes every later navigation open directly.
        this.webView = new WebView(AdRuntime.context) {
            @Override
            public final boolean onTouchEvent(MotionEvent event) {
                clicked = true;
                return super.onTouchEvent(event);
            }
        };
        // Together with LOAD_NO_CACHE below, this makes each ad load fetch its content anew rather
        // than from the WebView cache.
        this.webView.clearCache(true);
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        this.webView.setHorizontalFadingEdgeEnabled(false);
        this.webView.setVerticalFadingEdgeEnabled(false);
        this.webView.setScrollbarFadingEnabled(false);
        this.webView.setFadingEdgeLength(0);
        this.webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        WebSettings settings = this.webView.getSettings();

        // Any Throwable stops the remaining settings: if setDisplayZoomControls threw, the zoom
        // and password settings after it would keep their defaults.
        try {
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setJavaScriptEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Multiple-window support is what makes the WebView call onCreateWindow below when the
            // page opens a window.
            settings.setSupportMultipleWindows(true);
            settings.setDisplayZoomControls(false);
            settings.setBuiltInZoomControls(false);
            settings.setSupportZoom(false);
            settings.setSavePassword(false);
        } catch (Throwable ignored) { }

        // drop the bridges some system WebViews expose to page scripts
        this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
        this.webView.removeJavascriptInterface("accessibilityTraversal");
        this.webView.removeJavascriptInterface("accessibility");
        // Page scripts reach onLoaded as window.resourcesLoadStateWatcher.onLoaded(width, height).
        this.webView.addJavascriptInterface(new ResourcesLoadStateWatcher(),
                "resourcesLoadStateWatcher");

        this.webView.setWebViewClient(new WebViewClient() {
            // Resource
            @Override
            public final void onLoadResource(WebView v, String src) {
                if (callback != null) {
                    // inline documents are not tracked as resources
                    if (!src.startsWith("data:") && !src.contains("<html")) {
                        // The URL list lives on the ad and is emptied by onLoaded after each size
                        // report.
                        HtmlCreative.getUrls(callback.ad).add(src);
                    }
                }
            }

            @Override
            public final void onPageFinished(WebView v, String url) {
                if (callback != null) {
                    // Success is reported when the page finishes loading, not when onLoaded runs.
                    callback.ad.callback.notifySuccess();
                }
            }

            @Override
            public final void onPageStarted(WebView v, String url, Bitmap favIcon) {
            }

            // HTTP level
            @Deprecated
            @Override
            public final WebResourceResponse shouldInterceptRequest(WebView v, String url) {
                // Returning null lets the WebView fetch the resource itself, so requests are not
                // altered here.
                return callback != null ? null : super.shouldInterceptRequest(v, url);
            }

            @TargetApi(21)
            @Override
            public final WebResourceResponse shouldInterceptRequest(
                    WebView v, WebResourceRequest request) {
                return callback != null ? null : super.shouldInterceptRequest(v, request);
            }

            @Override
            public final boolean shouldOverrideUrlLoading(WebView v, String url) {
                // Both branches return true, so the ad view itself never navigates: a touched view
                // opens the URL through UrlOpener, and an untouched one only reports it with
                // false.
                if (callback != null) {
                    if (clicked) {
                        UrlOpener.open(url);
                    } else {
                        callback.ad.callback.reportEvent("EVCoreBusinessMediation",
                                ProductActionBuilder.buildProductActionHtmlAdOpenNewWindow(
                                        callback.ad.adData.getId(), url, false));
                    }
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(v, url);
                }
            }
        });

        this.webView.setWebChromeClient(new WebChromeClient() {
            // Javascript
            @Override
            public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true marks console messages as handled, so the WebView does not log
                // them by default.
                return true;
            }

            // Window
            @Override
            public final boolean onCreateWindow(WebView v,
                    boolean isDialog, final boolean isUserGesture, Message resultMsg) {
                if (callback != null) {
                    // The new view must be placed in the WebViewTransport from resultMsg.obj
                    // before sendToTarget, which hands it to the WebView that asked for the
                    // window.
                    WebView newWebview = new WebView(v.getContext());
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newWebview);
                    resultMsg.sendToTarget();
                    newWebview.setWebViewClient(new WebViewClient() {
                        // only the first URL of the new window is handed to the callback
                        private boolean handled = false;

                        @Override
                        public final boolean shouldOverrideUrlLoading(
                                WebView view, String url) {
                            final boolean result;
                            // After the first URL, later navigations in the new window are
                            // swallowed by returning true.
                            if (handled) {
                                result = true;
                            } else {
                                handled = true;
                                // handleUrl returns true, so the first URL does not load in the
                                // new window either.
                                result = callback != null ?
                                        callback.handleUrl(isUserGesture, url) :
                                        super.shouldOverrideUrlLoading(view, url);
                            }
                            return result;
                        }

                        @SuppressWarnings("deprecation")
                        @Override
                        public final WebResourceResponse shouldInterceptRequest(
                                WebView v, String url) {
                            final WebResourceResponse res;
                            // The handled flag is shared with shouldOverrideUrlLoading, so
                            // whichever hook sees the window's URL first hands it off; every
                            // request after that gets an empty page.
                            if (handled) {
                                res = new WebResourceResponse("text/html", "utf-8",
                                        new ByteArrayInputStream("<html></html>".getBytes()));
                            } else {
                                handled = true;
                                if (callback != null) {
                                    callback.handleUrl(isUserGesture, url);
                                    // Even the first request is answered with an empty HTML page,
                                    // so the new window never shows remote content when a callback
                                    // is set.
                                    res = new WebResourceResponse("text/html", "utf-8",
                                            new ByteArrayInputStream("<html></html>".getBytes()));
                                } else {
                                    res = super.shouldInterceptRequest(v, url);
                                }
                            }
                            return res;
                        }

                        @TargetApi(21)
                        @Override
                        public final WebResourceResponse shouldInterceptRequest(
                                WebView v, WebResourceRequest request) {
                            // API 21 form of the same logic, taking the URL from the request.
                            final String url = request.getUrl().toString();
                            final WebResourceResponse res;
                            if (handled) {
                                res = new WebResourceResponse("text/html", "utf-8",
                                        new ByteArrayInputStream("<html></html>".getBytes()));
                            } else {
                                handled = true;
                                if (callback != null) {
                                    callback.handleUrl(isUserGesture, url);
                                    res = new WebResourceResponse("text/html", "utf-8",
                                            new ByteArrayInputStream("<html></html>".getBytes()));
                                } else {
                                    res = super.shouldInterceptRequest(v, request);
                                }
                            }
                            return res;
                        }
                    });
                    // True tells the WebView that the window was created and delivered through
                    // resultMsg.
                    return true;
                } else {
                    return super.onCreateWindow(v, isDialog, isUserGesture, resultMsg);
                }
            }

            @Override
            public final boolean onJsAlert(
                    WebView v, String url, String msg, JsResult result) {
                // No dialog is shown. The JsResult is cancelled, so the page script goes on.
                result.cancel();
                return true;
            }

            @Override
            public final boolean onJsConfirm(
                    WebView view, String url, String message, JsResult result) {
                // Cancelling makes the page's confirm() return false without showing a dialog.
                result.cancel();
                return true;
            }

            @Override
            public final boolean onJsPrompt(
                    WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Cancelling makes prompt() return null without showing a dialog.
                result.cancel();
                return true;
            }
        });
    }

    /**
     * Calls by js on html
     */
    @KeepAll
    public class ResourcesLoadStateWatcher {

        /**
         * Called by page script on the WebView's JavaScript bridge thread, not the UI thread, so
         * width and height are written off the main thread.
         */
        @JavascriptInterface
        public void onLoaded(int width, int height) {

            WebViewComponent.this.width = width;
            WebViewComponent.this.height = height;
            if (callback != null) {
                HtmlCreative.markClicked(callback.ad);
                // The rounded values from HtmlCreative.roundToNearestTen are reported together
                // with the raw width and height and the collected URLs.
                int dpW = HtmlCreative.roundToNearestTen(width);
                int dpH = HtmlCreative.roundToNearestTen(height);

                callback.ad.callback.reportEvent("EVCoreProductMediation",
                        ProductActionBuilder.buildProductActionHtmlAdSizeCheck(
                                callback.ad.adData.getId(), dpW, dpH, width, height, HtmlCreative.getUrls(callback.ad)));
                // Clearing after the report means the next onLoaded reports only the URLs loaded
                // since this one.
                HtmlCreative.getUrls(callback.ad).clear();
            }
        }
    }
}
