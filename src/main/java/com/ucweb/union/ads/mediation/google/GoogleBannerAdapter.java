/*
 * Wraps a smart-banner AdView as a ViewAdapter. load() builds a request, replaces any earlier
 * AdView and starts loading with the unit id under the config's "placement_id". The shared
 * AdListener turns the view's callbacks into AdEvents posted to the inherited listener. attachMark
 * wraps the current AdView and a mark view in a FrameLayout. getView returns that wrapper, or the
 * bare AdView when no mark was attached.
 */
package com.ucweb.union.ads.mediation.google;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ucweb.union.ads.ImageFilter;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.adapter.ViewAdapter;
import com.ucweb.union.ads.mediation.config.model.AdConfig;
import com.ucweb.union.ads.mediation.ui.AdMarkView;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.ui.util.ViewUtils;

public class GoogleBannerAdapter extends ViewAdapter {
    private static final String TAG = GoogleBannerAdapter.class.getSimpleName();
    private final String testDeviceId;
    /**
     * Created once in the constructor and set on every AdView that load() builds, so all views
     * report through the same callbacks.
     */
    private final AdListener adListener;
    private AdView adView;
    /**
     * What getView hands out: the FrameLayout from attachMark, or the AdView itself once getView
     * falls back to it. load() resets it to null.
     */
    private View bannerView;

    public GoogleBannerAdapter(String unitId, AdConfig config, String testDeviceId) {
        super(unitId, config);
        adListener = new AdListener() {

            // Called when an ad is received.
            public void onAdLoaded() {
                // A successful load always posts event 1001 and then 1002, in that order, both
                // carrying this adapter and its unit id.
                listener.post(new AdAdapter.AdEvent(GoogleBannerAdapter.this, 1001, GoogleBannerAdapter.this.unitId));
                listener.post(new AdAdapter.AdEvent(GoogleBannerAdapter.this, 1002, GoogleBannerAdapter.this.unitId));
            }

            // Called when an ad failed to load
            public void onAdFailedToLoad(int errorCode) {
                // The SDK's int error code is converted by ImageFilter.Range.convertError before
                // it rides on event 1000.
                listener.post(new AdAdapter.AdEvent(GoogleBannerAdapter.this, 1000,
                        GoogleBannerAdapter.this.unitId, ImageFilter.Range.convertError(errorCode)));
            }

            // Called when an ad is clicked and after dismiss a full-screen view
            public void onAdClosed() {
                // do nothing
            }

            // Called when an ad opens an overlay that covers the screen
            public void onAdOpened() {
                listener.post(new AdAdapter.AdEvent(GoogleBannerAdapter.this, 1004, GoogleBannerAdapter.this.unitId));
            }

            // Called when an ad leaves the application
            public void onAdLeftApplication() {
                // do nothing
            }
        };
        this.testDeviceId = testDeviceId;
    }

    @Override
    public final void attachMark(AdMarkView markView, View... views) {
        // It wraps whatever adView holds now, the view from the latest load(); a later load()
        // drops this wrapper. The mark takes AdMarkView's fixed size at the top-start corner over
        // the ad, which fills the frame.
        FrameLayout layout = new FrameLayout(context);
        layout.addView(adView, ViewUtils.matchParentParams());
        layout.addView(markView, ViewUtils.frameParams(AdMarkView.markWidth,
                AdMarkView.markHeight, Gravity.TOP | Gravity.START));
        bannerView = layout;
    }

    @Override
    public final void load() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!StringUtils.isEmpty(testDeviceId)) {
            // The request is marked for the emulator and the given device only when testDeviceId
            // is non-empty; otherwise it carries no test devices.
            builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice(testDeviceId);
        }
        final AdRequest adRequest = builder.build();

        // Each load builds a new AdView; any earlier one is destroyed, with the view built on it.
        destroy();
        bannerView = null;
        // The view is built on the application context, not on the adapter's context.
        adView = new AdView(context.getApplicationContext());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(config.getString("placement_id"));
        adView.setAdListener(adListener);
        adView.loadAd(adRequest);
    }

    @Override
    public final void destroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public final View getView() {
        // Lazy fallback: with no wrapper from attachMark, the bare AdView is cached as the view.
        // Before any load() this returns null.
        if (bannerView == null) {
            bannerView = adView;
        }
        return bannerView;
    }
}
