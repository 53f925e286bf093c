package com.ucweb.union.ads;

import android.view.View;

import com.ucweb.union.base.params.AdParams;

import java.util.List;

/**
 * The assets of a native ad.
 */
public class NativeAdAssets {
    private final AdParams data;

    /**
     * These keys belong to the ad data, not to a request: here 101 is the description, not the
     * placement.
     */
    NativeAdAssets(AdParams data) {
        this.data = data;
    }

    public String getTitle() {
        return data.get(100, null);
    }

    public String getDescription() {
        return data.get(101, null);
    }

    public String getCallToAction() {
        return data.get(102, null);
    }

    /** Null when the ad has none. */
    public Double getRating() {
        // Boxed, so a missing rating can be null.
        return data.get(104, null);
    }

    public Image getIcon() {
        return data.get(201, null);
    }

    public List<Image> getCovers() {
        return data.get(301, null);
    }

    /** The ad mark, to be shown with the ad. */
    public View getAdChoicesView() {
        return data.get(150, null);
    }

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
            // The scale is not kept: width and height are 0.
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
