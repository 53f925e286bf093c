/*
 * Adapts an InterstitialAd to the OverlayAdapter flow. load() builds a request, creates a fresh
 * InterstitialAd on the application context with the config's "placement_id" and starts loading.
 * The shared AdListener maps each SDK callback to its own AdEvent code, posted on the inherited
 * listener. show() displays the ad only once it reports loaded, and otherwise posts failure event
 * 1000. destroy() only drops the reference.
 */
package com.ucweb.union.ads.mediation.google;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.ImageFilter;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.adapter.OverlayAdapter;
import com.ucweb.union.ads.mediation.config.model.AdConfig;
import com.ucweb.union.base.util.StringUtils;

public class GoogleInterstitialAdapter extends OverlayAdapter {
    private static final String TAG = GoogleInterstitialAdapter.class.getSimpleName();
    private final String testDeviceId;
    /**
     * Built once and attached to every InterstitialAd that load() creates, so each code below is
     * posted the same way for every load.
     */
    private final AdListener adListener;
    private InterstitialAd interstitialAd;

    public GoogleInterstitialAdapter(String unitId, AdConfig config, String testDeviceId) {
        super(unitId, config);
        this.adListener = new AdListener() {

            // Called when an ad is received.
            public void onAdLoaded() {
                listener.post(new AdAdapter.AdEvent(GoogleInterstitialAdapter.this, 1001,
                        GoogleInterstitialAdapter.this.unitId));
            }

            // Called when an ad failed to load
            public void onAdFailedToLoad(int errorCode) {
                // The SDK's int error code is converted through ImageFilter.Range.convertError
                // into the AdError carried by event 1000.
                listener.post(new AdAdapter.AdEvent(GoogleInterstitialAdapter.this, 1000,
                        GoogleInterstitialAdapter.this.unitId, ImageFilter.Range.convertError(errorCode)));
            }

            // Called when an ad is clicked and after dismiss a full-screen view
            public void onAdClosed() {
                listener.post(new AdAdapter.AdEvent(GoogleInterstitialAdapter.this, 1003,
                        GoogleInterstitialAdapter.this.unitId));
            }

            // Called when an ad opens an overlay that covers the screen
            public void onAdOpened() {
                listener.post(new AdAdapter.AdEvent(GoogleInterstitialAdapter.this, 1002,
                        GoogleInterstitialAdapter.this.unitId));
            }

            // Called when an ad leaves the application
            public void onAdLeftApplication() {
                listener.post(new AdAdapter.AdEvent(GoogleInterstitialAdapter.this, 1004,
                        GoogleInterstitialAdapter.this.unitId));
            }
        };
        this.testDeviceId = testDeviceId;
    }

    @Override
    public final void load() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // Test devices are added only for a non-empty testDeviceId; with null or empty the request
        // has none.
        if (!StringUtils.isEmpty(testDeviceId)) {
            builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(testDeviceId);
        }
        final AdRequest adRequest = builder.build();

        // Each load replaces the previous InterstitialAd reference with a new one; the old one
        // gets no further calls from this adapter.
        interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.setAdUnitId(config.getString("placement_id"));
        interstitialAd.setAdListener(adListener);
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public final void destroy() {
        if (interstitialAd != null) {
            // Only the reference is cleared, so a later show() takes the not-ready branch.
            interstitialAd = null;
        }
    }

    @Override
    public final void show() {
        // isLoaded gates display, so show() called right after load(), before onAdLoaded, posts
        // the error event instead of showing.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            // The not-ready case reuses failure event 1000, carrying AdError code 1002 rather than
            // a converted SDK error.
            listener.post(new AdAdapter.AdEvent(GoogleInterstitialAdapter.this, 1000,
                    unitId, new AdError(1002, "I/Not ready")));
        }
    }
}
