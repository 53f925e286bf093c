package com.ucweb.union.ads.union.tracking;

import com.ucweb.union.ads.union.browser.UrlOpener;

/**
 * A click is counted by following the ad's click URL, which lands the user on the advertiser.
 */
public final class ClickTracker {
    private ClickTracker() {
    }

    public static void track(String clickUrl) {
        // A null or empty URL does nothing.
        UrlOpener.open(clickUrl);
    }
}
