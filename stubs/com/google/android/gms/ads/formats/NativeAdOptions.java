package com.google.android.gms.ads.formats;

/** Stand-in for Google Mobile Ads, not the real SDK (see README): native ads that a test hands to AdLoader.fillNextLoad. */
public final class NativeAdOptions {
    /**
     * Loads here ignore these; the real SDK applies them.
     */
    final boolean multipleImages;
    final boolean urlsForImageAssets;

    private NativeAdOptions(Builder builder) {
        this.multipleImages = builder.multipleImages;
        this.urlsForImageAssets = builder.urlsForImageAssets;
    }

    public static final class Builder {
        private boolean multipleImages;
        private boolean urlsForImageAssets;

        public Builder setRequestMultipleImages(boolean multipleImages) {
            this.multipleImages = multipleImages;
            return this;
        }

        public Builder setReturnUrlsForImageAssets(boolean urlsForImageAssets) {
            this.urlsForImageAssets = urlsForImageAssets;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
