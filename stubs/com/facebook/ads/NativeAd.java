package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Stand-in for the Facebook Audience Network SDK, not the real one (see README): every load ends in no fill unless a test asked for a fill. */
public class NativeAd implements Ad {
    private final String id = UUID.randomUUID().toString();
    private final List<View> registered = new ArrayList<>();
    private AdListener listener;
    private NativeAd assets;
    private String title;
    private String body;
    private String callToAction;
    private Rating rating;
    private Image icon;
    private Image cover;
    private Image adChoicesIcon;

    public NativeAd(Context context, String placementId) {
    }

    /** Test hook: the next native load fills with these assets; rating may be null. */
    public static void fillNextLoad(String title, String body, String callToAction, Rating rating,
            Image icon, Image cover, Image adChoicesIcon) {
        NativeAd assets = new NativeAd(null, null);
        assets.title = title;
        assets.body = body;
        assets.callToAction = callToAction;
        assets.rating = rating;
        assets.icon = icon;
        assets.cover = cover;
        assets.adChoicesIcon = adChoicesIcon;
        StandIn.fillNext(NativeAd.class, assets);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final NativeAd fill = (NativeAd) StandIn.takeFill(NativeAd.class);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                assets = fill;
                if (fill != null) {
                    listener.onAdLoaded(NativeAd.this);
                } else {
                    listener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public String getId() {
        return id;
    }

    public String getAdTitle() {
        return assets.title;
    }

    public String getAdBody() {
        return assets.body;
    }

    /**
     * Always null here; the real ad gives its social context text.
     */
    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return assets.callToAction;
    }

    public Rating getAdStarRating() {
        return assets.rating;
    }

    public Image getAdIcon() {
        return assets.icon;
    }

    public Image getAdCoverImage() {
        return assets.cover;
    }

    public Image getAdChoicesIcon() {
        return assets.adChoicesIcon;
    }

    /** A click on any of the views is the ad's click. */
    public void registerViewForInteraction(View container, List<View> views) {
        unregisterView();
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(NativeAd.this);
                }
            });
            registered.add(view);
        }
    }

    public void unregisterView() {
        for (View view : registered) {
            view.setOnClickListener(null);
        }
        registered.clear();
    }

    public void destroy() {
        unregisterView();
    }

    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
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

    public static class Rating {
        private final double value;

        public Rating(double value) {
            this.value = value;
        }

        public double getValue() {
            return value;
        }
    }
}
