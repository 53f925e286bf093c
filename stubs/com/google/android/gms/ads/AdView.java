package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for Google Mobile Ads, not the real SDK (see README): every load fails with no fill (3) unless a test asked for a fill. */
public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }

    /** Test hook: the next banner load fills. */
    public static void fillNextLoad() {
        StandIn.fillNext(AdView.class, Boolean.TRUE);
    }
}
