/*
 * Serves a fixed-size native express ad view through the NativeAdapter interface. load() builds a
 * NativeExpressAdView of the width and height given to the constructor, with the unit id from
 * "placement_id", and starts loading. On success the listener stores the view itself in the data
 * map under key 2001 and posts events 1001 and 1002. Failures post 1000 and overlay opens post
 * 1004. Registering views, unregistering, and recording impressions and clicks all throw
 * UnsupportedOperationException, so callers work with the stored view instead.
 */
package com.ucweb.union.ads.mediation.google;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.ucweb.union.ads.ImageFilter;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.adapter.NativeAdapter;
import com.ucweb.union.ads.mediation.config.model.AdConfig;
import com.ucweb.union.base.util.StringUtils;

public class GoogleNativeTemplateAdapter extends NativeAdapter {
    private static final String TAG = GoogleNativeTemplateAdapter.class.getSimpleName();
    private final String testDeviceId;
    /**
     * The size in dp, as AdSize takes it; it is fixed per adapter and applied on every load.
     */
    private final int adWidth;
    private final int adHeight;
    private AdListener adListener;
    private NativeExpressAdView adView;

    public GoogleNativeTemplateAdapter(String unitId, AdConfig config, String testDeviceId, int width, int height) {
        super(unitId, config);
        adListener = new AdListener() {

            // Called when an ad failed to load
            public void onAdFailedToLoad(int errorCode) {
                listener.post(new AdAdapter.AdEvent(GoogleNativeTemplateAdapter.this, 1000,
                        GoogleNativeTemplateAdapter.this.unitId, ImageFilter.Range.convertError(errorCode)));
            }

            @Override
            public void onAdLoaded() {
                // Stores whatever adView holds now, which is the view built by the latest load(),
                // so the caller receives the rendered view rather than separate assets.
                getData().put(2001, adView);
                listener.post(new AdAdapter.AdEvent(GoogleNativeTemplateAdapter.this, 1001,
                        GoogleNativeTemplateAdapter.this.unitId));
                listener.post(new AdAdapter.AdEvent(GoogleNativeTemplateAdapter.this, 1002,
                        GoogleNativeTemplateAdapter.this.unitId));
            }

            // Called when an ad opens an overlay that covers the screen
            public void onAdOpened() {
                listener.post(new AdAdapter.AdEvent(GoogleNativeTemplateAdapter.this, 1004,
                        GoogleNativeTemplateAdapter.this.unitId));
            }
        };
        this.testDeviceId = testDeviceId;
        this.adWidth = width;
        this.adHeight = height;
    }

    @Override
    public final void unregister() {
        // Every per-asset operation of NativeAdapter throws here. Only the view stored under 2001
        // is usable.
        throw new UnsupportedOperationException("GoogleNativeTemplateAdapter no not support doUnregisterView!");
    }

    @Override
    public final void recordImpression() {
        throw new UnsupportedOperationException("GoogleNativeTemplateAdapter no not support localBroadcastImpression!");
    }

    @Override
    public final void recordClick() {
        throw new UnsupportedOperationException("GoogleNativeTemplateAdapter no not support localBroadcastClick!");
    }

    @Override
    public final void registerViews(ViewGroup adView, View... assetViews) {
        throw new UnsupportedOperationException("GoogleNativeTemplateAdapter no not support doRegisterViewForInteraction!");
    }

    @Override
    public final void load() {
        // Each call replaces the adView reference with a new view built on the adapter's own
        // context, not on the application context.
        adView = new NativeExpressAdView(context);
        adView.setAdUnitId(this.config.getString("placement_id"));
        adView.setAdSize(new AdSize(adWidth, adHeight));
        adView.setAdListener(adListener);

        AdRequest.Builder builder = new AdRequest.Builder();

        // Test devices are added only when testDeviceId is non-empty.
        if (!StringUtils.isEmpty(testDeviceId)) {
            builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice(testDeviceId);
        }

        adView.loadAd(builder.build());
    }

    @Override
    public final void destroy() {
        // The view is destroyed but the reference is kept, so the data map entry under 2001 still
        // points at it.
        if (adView != null) {
            adView.destroy();
        }
    }
}
