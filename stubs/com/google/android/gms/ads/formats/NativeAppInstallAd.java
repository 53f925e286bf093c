package com.google.android.gms.ads.formats;

import java.util.List;

/** Stand-in for Google Mobile Ads, not the real SDK (see README): native ads that a test hands to AdLoader.fillNextLoad. */
public class NativeAppInstallAd extends NativeContentAd {
    private final Double starRating;
    private final CharSequence price;
    private final CharSequence store;

    public NativeAppInstallAd(Image icon, List<Image> images, CharSequence headline, CharSequence body,
            CharSequence callToAction, Double starRating, CharSequence price, CharSequence store) {
        super(icon, images, headline, body, callToAction);
        this.starRating = starRating;
        this.price = price;
        this.store = store;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public Image getIcon() {
        return getLogo();
    }

    public Double getStarRating() {
        return starRating;
    }

    public CharSequence getPrice() {
        return price;
    }

    public CharSequence getStore() {
        return store;
    }
}
