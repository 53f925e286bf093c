/*
 * Base factory with one creation hook per advertiser and one hook that pairs an adapter with its
 * loading task. Every default returns null, so subclasses override only what they support and
 * callers get null for everything else.
 */
package com.ucweb.union.ads.mediation.factory;

import android.content.Context;

import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.assemble.BaseMediationTask;
import com.ucweb.union.ads.mediation.assemble.RequestListener;
import com.ucweb.union.ads.mediation.config.model.AdConfig;
import com.ucweb.union.base.params.AdParams;

public abstract class AdFactory<T extends AdAdapter> {
    public T createAdColonyAd(String placementId, AdConfig config) {
        return null;
    }

    public T createUnionAd(String placementId, AdConfig config, AdParams params) {
        return null;
    }

    public T createUnityAd(String placementId, AdConfig config) {
        return null;
    }

    public T createFacebookAd(String placementId, AdConfig config, AdParams params) {
        return null;
    }

    public T createVungleAd(String placementId, AdConfig config) {
        return null;
    }

    public T createGoogleAd(String placementId, AdConfig config, AdParams params) {
        return null;
    }

    /**
     * The shown subclasses cast the adapter to their own adapter kind here, so it must come from
     * the same factory.
     */
    public BaseMediationTask<T> createLoader(RequestListener listener, String requestId, T ad, Context context, AdParams params) {
        return null;
    }
}
