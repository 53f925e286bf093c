/*
 * Binds a loaded native ad to caller views and releases view and ad separately.
 */
package com.ucweb.union.ads.mediation.google;

import android.view.View;

public interface NativeAdBinder {

    void registerViews(View... views);

    void destroyView();

    void destroyAd();
}
