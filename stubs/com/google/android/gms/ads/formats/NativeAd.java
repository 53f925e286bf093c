package com.google.android.gms.ads.formats;

import android.net.Uri;

/** Stand-in for Google Mobile Ads, not the real SDK (see README): native ads that a test hands to AdLoader.fillNextLoad. */
public abstract class NativeAd {
    /** The stand-in holds nothing to release. */
    public void destroy() {
    }

    public static class Image {
        private final Uri uri;
        private final double scale;

        public Image(Uri uri, double scale) {
            this.uri = uri;
            this.scale = scale;
        }

        public Uri getUri() {
            return uri;
        }

        public double getScale() {
            return scale;
        }
    }
}
