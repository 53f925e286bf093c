package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the Facebook Audience Network SDK, not the real one (see README): every load ends in no fill unless a test asked for a fill. */
public class AdView extends FrameLayout implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        // Placement and size are ignored, unlike the real view, which requests them.
        super(context);
    }

    /** Test hook: the next banner load fills. */
    public static void fillNextLoad() {
        StandIn.fillNext(AdView.class, Boolean.TRUE);
    }

    /** The stand-in never refreshes. */
    public void disableAutoRefresh() {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean fill = StandIn.takeFill(AdView.class) != null;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    listener.onAdLoaded(AdView.this);
                } else {
                    listener.onError(AdView.this, AdError.NO_FILL);
                }
            }
        });
    }

    /** Test hook: the user clicks the banner. */
    public void click() {
        listener.onAdClicked(this);
    }

    public void destroy() {
        listener = null;
    }
}
