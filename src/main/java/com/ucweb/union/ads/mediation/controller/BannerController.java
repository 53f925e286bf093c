/*
 * Specialises AdController for banner ViewAdapters. Errors are also pegged as banner_fail before
 * the base handling runs, and the loaded adapter's view is handed out by key.
 */
package com.ucweb.union.ads.mediation.controller;

import android.view.View;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdRuntime;
import com.ucweb.union.ads.common.cache.CacheManager;
import com.ucweb.union.ads.mediation.MediationAd;
import com.ucweb.union.ads.mediation.adapter.ViewAdapter;
import com.ucweb.union.ads.mediation.factory.AdFactory;
import com.ucweb.union.base.event.EventBus;

public final class BannerController extends AdController<ViewAdapter> {

    public BannerController(final EventBus eventBus, final CacheManager cacheManager, final AdFactory<ViewAdapter> f) {
        super(eventBus, cacheManager, f);
    }

    @Override
    protected final void onAdError(String key, final MediationAd ad, final AdError e) {
        ViewAdapter adapter = adapters.get(key);
        // The adapter may be absent when the request itself failed, and then "N/A" is reported as
        // the advertiser.
        AdRuntime.pegProduct("banner_fail", ad.placementId(), adapter != null ? adapter.getAdvertiser() : "N/A", e.getErrorCode());

        super.onAdError(key, ad, e);
    }

    @Override
    protected final void removeAdapter(String key) {
    }

    public final View getAdView(final String key) {
        // Expects a loaded adapter for the key; otherwise the lookup returns null and this call
        // throws.
        return adapters.get(key).getView();
    }
}
