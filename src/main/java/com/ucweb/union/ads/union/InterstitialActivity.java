package com.ucweb.union.ads.union;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ucweb.union.ui.util.ViewUtils;

/**
 * Shows the own-network interstitial named by the "interstitial_id" extra, full screen, and
 * reports it shown, and closed when the screen goes.
 */
public final class InterstitialActivity extends Activity {
    private UnionInterstitialAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra, or an ad already destroyed and so removed from the registry, gives
        // null.
        ad = UnionInterstitialAd.find(getIntent().getStringExtra("interstitial_id"));
        View adView = ad == null ? null : ad.createAdView();
        // Closes at once, before shown is set, so onDestroy reports no close for an ad never
        // shown.
        if (adView == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.addView(adView, ViewUtils.matchParentParams());
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, ViewUtils.frameParams(Gravity.TOP | Gravity.END));
        setContentView(root);
        // Set before onShown so that onDestroy knows to report the close; an activity that
        // finished early never reports one.
        ad.shown = true;
        ad.innerCallback.onShown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a shown ad reports closed; onClosed destroys it, which also removes it from the
        // registry.
        if (ad != null && ad.shown) {
            ad.innerCallback.onClosed();
        }
    }
}
