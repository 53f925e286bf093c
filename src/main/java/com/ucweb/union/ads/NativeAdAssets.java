package com.ucweb.union.ads;

/**
 * The assets of a native ad.
 */
public class NativeAdAssets {

    /** An image by URL, with its size in pixels where known (else 0) . */
    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url) {
            this(url, 0, 0);
        }

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        /** The size of an image given by its scale is not known. */
        public Image(String url, double scale) {
            this(url);
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
