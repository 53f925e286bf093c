/*
 * Shows an ad from HTML markup in a web view built from the ad data, with a layout style picked by
 * layout type. A click reaches the callback only after the clicked flag is set through
 * markClicked. The UrlHandler built with this creative is passed to the web view factory. getView
 * puts the web view into a clickable container and sizes or wraps it by layout type, and release
 * detaches and destroys the web view.
 */
package com.ucweb.union.ads.union.creative;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdRuntime;
import com.ucweb.union.ads.common.web.UrlHandler;
import com.ucweb.union.ads.common.web.WebViewComponent;
import com.ucweb.union.ads.common.web.WebViewFactory;
import com.ucweb.union.ads.union.ui.ClickableParentFrameLayout;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.ui.util.DimenUtils;
import com.ucweb.union.ui.util.ViewUtils;

import java.util.Vector;

public class HtmlCreative extends Creative {
    private WebViewComponent webView;
    private FrameLayout container;
    private boolean clicked;
    private Vector<String> urls;
    private static final String TAG = HtmlCreative.class.getSimpleName();
    private final UrlHandler webCallback;

    public HtmlCreative(AdData data, Callback cb) {
        super(data, cb);
        this.container = null;
        this.clicked = false;
        this.urls = new Vector<>();
        this.webCallback = new UrlHandler(this);
        String html = data.getHtml();
        // With no HTML, the error is reported and webView stays null, so getView later returns
        // null.
        if (StringUtils.isEmpty(html)) {
            cb.notifyError(new AdError(1002, "No html content!"));
            return;
        }
        UrlHandler callback = this.webCallback;
        String customStyle = "";
        // Layout 1 centres text with zero margins, layout 2 centres the ad block both ways, and
        // any other layout adds no style.
        switch (data.getLayoutType()) {
            case 1:
                customStyle = "<style> #main_body { margin: 0px 0px 0px 0px; text-align:center } </style>";
                break;
            case 2:
                customStyle = "<style> #main_body { position: relative; } #union_ads_unique_div { position:absolute; top: 50%; left: 50%; transform: translate(-50%, -50%); -webkit-transform: translate(-50%, -50%);} </style>";
                break;
        }
        this.webView = WebViewFactory.create(html, callback, customStyle);
    }

    /**
     * Rounds to the nearest multiple of ten, with halves going up: 23 gives 20, 25 gives 30 and 27
     * gives 30.
     */
    public static int roundToNearestTen(int radix) {
        int remainder = radix % 10;
        return (remainder >= 5 ? 10 : 0) + (radix - remainder);
    }

    public static String getTag() {
        return TAG;
    }

    public static Vector getUrls(HtmlCreative html) {
        return html.urls;
    }

    /**
     * Always returns true; only after this call do clicks on the container reach the callback.
     */
    public static boolean markClicked(HtmlCreative html) {
        html.clicked = true;
        return true;
    }

    @Override
    public final View getView() {
        if (this.webView == null) {
            return null;
        }
        if (this.container == null) {
            this.container = new ClickableParentFrameLayout(AdRuntime.context);
            this.container.addView(this.webView.webView);
        }
        // A new listener is set on each call and replaces the earlier one; while clicked is false,
        // taps are ignored.
        this.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (clicked) {
                    callback.notifyClicked();
                }
            }
        });
        // Layouts other than 1 and 2 return the container with whatever layout parameters it
        // already has.
        switch (adData.getLayoutType()) {
            case 1:
                FrameLayout wrapper = new FrameLayout(AdRuntime.context);
                // A 320x60 dp slot at the top, centred. Because container is then replaced by this
                // wrapper, a later call wraps it again.
                wrapper.addView(this.container, new FrameLayout.LayoutParams(DimenUtils.dpToPx(320.0f), DimenUtils.dpToPx(60.0f), Gravity.TOP | Gravity.CENTER_HORIZONTAL));
                this.container = wrapper;
                break;
            case 2:
                // A centred 330x500 dp area.
                this.container.setLayoutParams(ViewUtils.frameParams(DimenUtils.dpToPx(330.0f), DimenUtils.dpToPx(500.0f), Gravity.CENTER));
                break;
        }
        return this.container;
    }

    @Override
    public final void release() {
        super.release();
        // If the constructor returned early because the HTML was missing, webView is null and
        // there is nothing to release.
        if (this.webView != null) {
            WebViewComponent webViewComponent = this.webView;
            // The web view is taken off its parent, then destroyed. Any error from destroy is
            // ignored.
            if (webViewComponent.webView.getParent() != null) {
                ((ViewGroup) webViewComponent.webView.getParent()).removeView(webViewComponent.webView);
            }
            try {
                webViewComponent.webView.destroy();
            } catch (Throwable th) {
            }
        }
    }
}
