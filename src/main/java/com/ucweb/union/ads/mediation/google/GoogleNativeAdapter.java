/*
 * Loads native app-install and content ads through an AdLoader and exposes their assets through
 * the NativeAdapter data map. load() registers this object as the listener for both formats.
 * Whichever ad arrives replaces the binder with a holder for it, and fillAssets then copies its
 * text, images and rating into getData() before posting event 1001. registerViews hands the
 * caller's views to that binder, unregister drops its view and destroy releases view and ad.
 * Failures and overlay opens come through a separate AdListener as events 1000 and 1004.
 */
package com.ucweb.union.ads.mediation.google;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.ImageFilter;
import com.ucweb.union.ads.NativeAdAssets;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.adapter.NativeAdapter;
import com.ucweb.union.ads.mediation.config.model.AdConfig;
import com.ucweb.union.base.params.AdParams;
import com.ucweb.union.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GoogleNativeAdapter extends NativeAdapter implements
        NativeAppInstallAd.OnAppInstallAdLoadedListener,
        NativeContentAd.OnContentAdLoadedListener {
    private static final String TAG = GoogleNativeAdapter.class.getSimpleName();
    private final String testDeviceId;
    private final AdListener adListener;
    /**
     * Holder for the most recent loaded ad, of either format. It is null until an ad arrives and
     * after destroy(), and every method that uses it checks for null first.
     */
    private NativeAdBinder binder;
    /**
     * Holds the loader built by the latest load().
     */
    private AdLoader adLoader;

    public GoogleNativeAdapter(String unitId, AdConfig config, String testDeviceId) {
        super(unitId, config);
        this.adListener = new AdListener() {

            // Called when an ad failed to load
            public void onAdFailedToLoad(int errorCode) {
                final AdError error = ImageFilter.Range.convertError(errorCode);
                listener.post(new AdAdapter.AdEvent(GoogleNativeAdapter.this, 1000,
                        GoogleNativeAdapter.this.unitId, error));
            }

            // Called when an ad opens an overlay that covers the screen
            public void onAdOpened() {
                listener.post(new AdAdapter.AdEvent(GoogleNativeAdapter.this, 1004, GoogleNativeAdapter.this.unitId));
            }
        };
        this.testDeviceId = testDeviceId;
    }

    // Stores the loaded ad's assets under their numeric asset keys, then reports the load.
    private void fillAssets(NativeAd.Image icon, List<NativeAd.Image> images, String headline, String body, String cta,
                            Double starRating, String price, String store) {
        // Values go into the inherited map returned by getData(); each asset is put only when
        // present, so a missing field adds no key.
        AdParams assets = getData();

        if (icon != null) {
            assets.put(201,
                    new NativeAdAssets.Image(icon.getUri().toString(), icon.getScale()));
        }

        // Null entries are skipped, so a non-empty list whose entries are all null still stores an
        // empty list under 301.
        if (images != null && !images.isEmpty()) {
            List<NativeAdAssets.Image> imageArray = new ArrayList<>();
            for (NativeAd.Image image : images) {
                if (image == null) {
                    continue;
                }
                imageArray.add(new NativeAdAssets.Image(image.getUri().toString(), image.getScale()));
            }
            assets.put(301, imageArray);
        }

        // Empty strings count as missing; a content ad without a call to action, for example,
        // stores nothing under 102.
        if (!StringUtils.isEmpty(headline)) {
            assets.put(100, headline);
        }
        if (!StringUtils.isEmpty(body)) {
            assets.put(101, body);
        }
        if (!StringUtils.isEmpty(cta)) {
            assets.put(102, cta);
        }
        if (starRating != null) {
            assets.put(104, starRating);
        }
        if (!StringUtils.isEmpty(price)) {
            assets.put(105, price);
        }
        if (!StringUtils.isEmpty(store)) {
            assets.put(106, store);
        }

        // The config's refresh_interval value is stored under key 1001 alongside the assets on
        // every load.
        assets.put(1001, this.config.getValue("refresh_interval"));

        // Posted last, after every asset is stored, so a listener reading getData() on event 1001
        // sees the full set.
        listener.post(new AdAdapter.AdEvent(GoogleNativeAdapter.this, 1001, unitId));
    }

    @Override
    public final void registerViews(final ViewGroup adView, final View... assetViews) {
        // With no loaded ad this does nothing and posts no 1002 event; with one, 1002 follows the
        // binding.
        if (binder != null) {
            binder.registerViews(assetViews);
            listener.post(new AdAdapter.AdEvent(GoogleNativeAdapter.this, 1002, unitId));
        }
    }

    @Override
    public final void load() {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        if (!StringUtils.isEmpty(testDeviceId)) {
            adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice(testDeviceId);
        }

        // Asks for several images and for their URLs, which fillAssets stores as uri strings with
        // their scale.
        NativeAdOptions options = new NativeAdOptions.Builder()
                .setRequestMultipleImages(true)
                .setReturnUrlsForImageAssets(true)
                .build();

        // This object is the listener for both formats, so a loaded ad reaches
        // onAppInstallAdLoaded or onContentAdLoaded depending on its type.
        this.adLoader = new AdLoader.Builder(context.getApplicationContext(), config.getString("placement_id"))
                .forAppInstallAd(this)
                .forContentAd(this)
                .withAdListener(adListener)
                .withNativeAdOptions(options)
                .build();
        adLoader.loadAd(adRequestBuilder.build());
    }

    @Override
    public final void destroy() {
        clearView();

        if (adLoader != null) {
            adLoader = null;
        }

        // destroyAd releases only the binder's ad; the binder's own view is released by
        // destroyView, which unregister() calls.
        if (binder != null) {
            binder.destroyAd();
            binder = null;
        }
    }

    @Override
    public final void unregister() {
        if (binder != null) {
            // Only the holder's view is destroyed and the binder is kept, so a later registerViews
            // builds a fresh view for the same ad.
            binder.destroyView();
        }
    }

    @Override
    public final void recordImpression() {
        // Impressions and clicks are not recorded locally for this network; both calls only log an
        // error.
        Log.e("GoogleAdapter", "Google is not support local broadcast mode");
    }

    @Override
    public final void recordClick() {
        Log.e("GoogleAdapter", "Google is not support local broadcast mode");
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        if (nativeAppInstallAd != null) {
            // The binder is set before assets are filled, so a registerViews triggered by the 1001
            // event binds this ad. An earlier ad is released first.
            if (binder != null) {
                binder.destroyAd();
            }
            this.binder = new NativeAppInstallAdHolder(
                    context.getApplicationContext(),
                    nativeAppInstallAd);

            // Headline, body and call to action are turned into strings directly, while price and
            // store are null-checked first. The star rating passes through as the SDK's Double.
            fillAssets(nativeAppInstallAd.getIcon(),
                    nativeAppInstallAd.getImages(),
                    nativeAppInstallAd.getHeadline().toString(),
                    nativeAppInstallAd.getBody().toString(),
                    nativeAppInstallAd.getCallToAction().toString(),
                    nativeAppInstallAd.getStarRating(),
                    nativeAppInstallAd.getPrice() == null ? null : nativeAppInstallAd.getPrice().toString(),
                    nativeAppInstallAd.getStore() == null ? null : nativeAppInstallAd.getStore().toString()
            );
        }
    }

    @Override
    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
        if (nativeContentAd != null) {
            if (binder != null) {
                binder.destroyAd();
            }
            this.binder = new NativeContentAdHolder(
                    context.getApplicationContext(),
                    nativeContentAd);

            // Content ads supply a logo in place of the icon and have no rating, price or store.
            // Those are passed as null and so stay out of the data map.
            fillAssets(nativeContentAd.getLogo(),
                    nativeContentAd.getImages(),
                    nativeContentAd.getHeadline().toString(),
                    nativeContentAd.getBody().toString(),
                    nativeContentAd.getCallToAction() == null ? null : nativeContentAd.getCallToAction().toString(),
                    null,
                    null,
                    null
            );
        }
    }
}
