/*
 * Builds native adapters and their loading task. The union adapter is refused with null when its
 * config mode is 2 and the support library's LocalBroadcastManager cannot be loaded. The Google
 * path picks a template or a plain adapter by option 500, and createLoader reads the same option
 * to pick the matching task.
 */
package com.ucweb.union.ads.mediation.factory;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

import com.ucweb.union.ads.FacebookAdUtils;
import com.ucweb.union.ads.ImageFilter;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.adapter.NativeAdapter;
import com.ucweb.union.ads.mediation.adapter.facebook.FacebookNativeAdapter;
import com.ucweb.union.ads.mediation.google.GoogleNativeAdapter;
import com.ucweb.union.ads.mediation.google.GoogleNativeTemplateAdapter;
import com.ucweb.union.ads.mediation.adapter.union.UnionNativeAdapter;
import com.ucweb.union.ads.mediation.assemble.BaseMediationTask;
import com.ucweb.union.ads.mediation.assemble.NativeAssembleTask;
import com.ucweb.union.ads.mediation.assemble.NativeTemplateAssembleTask;
import com.ucweb.union.ads.mediation.assemble.RequestListener;
import com.ucweb.union.ads.mediation.config.model.AdConfig;
import com.ucweb.union.base.params.AdParams;

public final class NativeFactory extends AdFactory {
    /**
     * Returns null only when mode 2 is configured and that class is missing; any other mode goes
     * straight to building the adapter.
     */
    private static NativeAdapter createNativeAdOrNull(String placementId, AdConfig config, AdParams params) {
        UnionNativeAdapter nativeAdapter = null;
        try {
            switch (config.getInt("mode")) {
                case 2:
                    // touching the class throws NoClassDefFoundError when the support library is missing
                    if (LocalBroadcastManager.class.getName() == null) {
                        return null;
                    }
                    break;
            }
        } catch (NoClassDefFoundError ignore) {
            return null;
        }
        // Option 105 is read with an empty-string default and passed to the adapter as its startup
        // data.
        String startupData = params.get(105, "");
        nativeAdapter = new UnionNativeAdapter(placementId, config, startupData);
        return nativeAdapter;
    }

    @Override
    public final AdAdapter createUnionAd(String placementId, AdConfig config, AdParams params) {
        return createNativeAdOrNull(placementId, config, params);
    }

    @Override
    public final AdAdapter createFacebookAd(String placementId, AdConfig config, AdParams params) {
        FacebookNativeAdapter fbNativeAdapter = null;
        // Unlike the other availability checks, the Facebook native check receives the config.
        if (FacebookAdUtils.checkNative(config)) {
            String fbPlacementId = AdParams.getOption(params, 102, null);
            fbNativeAdapter = new FacebookNativeAdapter(placementId, config, fbPlacementId);
        }
        return fbNativeAdapter;
    }

    @Override
    public final AdAdapter createGoogleAd(String placementId, AdConfig config, AdParams params) {
        NativeAdapter nativeAdapter = null;
        if (ImageFilter.Range.checkNative()) {
            String ggPlacementId = AdParams.getOption(params, 102, null);
            // When option 500 is true, the template adapter is chosen and sized by options 501 and
            // 502. For example, with neither size option set, width and height are both 0.
            if (AdParams.getOption(params, 500, false)) {
                int width = AdParams.getOption(params, 501, 0);
                int height = AdParams.getOption(params, 502, 0);
                nativeAdapter = new GoogleNativeTemplateAdapter(placementId, config, ggPlacementId, width, height);
            } else {
                nativeAdapter = new GoogleNativeAdapter(placementId, config, ggPlacementId);
            }
        }
        return nativeAdapter;
    }

    @Override
    public final BaseMediationTask createLoader(RequestListener listener, String requestId, AdAdapter ad, Context context, AdParams params) {
        // Throws ClassCastException if the adapter is not a NativeAdapter.
        NativeAdapter nativeAdapter = (NativeAdapter) ad;
        // Option 500 is read again here. It must agree with the adapter chosen in
        // createGoogleAd, so a template adapter gets the template task.
        if (params.get(500, false)) {
            return new NativeTemplateAssembleTask(listener, requestId, nativeAdapter, context, params);
        }
        return new NativeAssembleTask(listener, requestId, nativeAdapter, context, params);
    }
}
