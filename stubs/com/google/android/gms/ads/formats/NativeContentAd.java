package com.google.android.gms.ads.formats;

import java.util.List;

/** Stand-in for Google Mobile Ads, not the real SDK (see README): native ads that a test hands to AdLoader.fillNextLoad. */
public class NativeContentAd extends NativeAd {
    private final Image logo;
    private final List<Image> images;
    private final CharSequence headline;
    private final CharSequence body;
    private final CharSequence callToAction;

    /**
     * Tests build ads directly through this constructor; in the SDK this class is abstract.
     */
    public NativeContentAd(Image logo, List<Image> images, CharSequence headline, CharSequence body,
            CharSequence callToAction) {
        this.logo = logo;
        this.images = images;
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public Image getLogo() {
        return logo;
    }

    public List<Image> getImages() {
        return images;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }
}
