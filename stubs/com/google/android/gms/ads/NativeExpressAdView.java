package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for Google Mobile Ads, not the real SDK (see README): every load fails with no fill (3) unless a test asked for a fill. */
public final class NativeExpressAdView extends BaseAdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }

    /** Test hook: the next native express load fills. */
    public static void fillNextLoad() {
        StandIn.fillNext(NativeExpressAdView.class, Boolean.TRUE);
    }
}
