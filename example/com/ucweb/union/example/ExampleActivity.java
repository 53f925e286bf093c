package com.ucweb.union.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.union.ads.Ad;
import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdListener;
import com.ucweb.union.ads.AdRequest;
import com.ucweb.union.ads.AdRequestOption;
import com.ucweb.union.ads.BannerAd;
import com.ucweb.union.ads.InterstitialAd;
import com.ucweb.union.ads.NativeAd;
import com.ucweb.union.ads.NativeAdAssets;
import com.ucweb.union.ads.NativeTemplateAd;
import com.ucweb.union.ads.UnionAdsSdk;

/**
 * A host app: starts the SDK, then loads a native template ad, a banner, an interstitial (shown
 * once loaded) and a native ad shown in its own views, printing what each ad's listener hears.
 */
public class ExampleActivity extends Activity {
    /** The app holds its ads while it uses them: the SDK holds them weakly. */
    private InterstitialAd interstitial;
    private NativeAd nativeAd;

    /**
     * Each callback is printed with the ad's name, so the output of the four ads, all loading at
     * once, can be told apart.
     */
    static class Printer implements AdListener {
        private final String name;

        Printer(String name) {
            this.name = name;
        }

        @Override
        public void onAdLoaded(Ad ad) {
            System.out.println("[" + name + "] onAdLoaded");
        }

        @Override
        public void onAdError(Ad ad, AdError error) {
            System.out.println("[" + name + "] onAdError " + error.getErrorCode() + " " + error.getErrorMessage());
        }

        @Override
        public void onAdShowed(Ad ad) {
            System.out.println("[" + name + "] onAdShowed");
        }

        @Override
        public void onAdClicked(Ad ad) {
            System.out.println("[" + name + "] onAdClicked");
        }

        @Override
        public void onAdClosed(Ad ad) {
            System.out.println("[" + name + "] onAdClosed");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start comes first: it sets the SDK's context and app info, which the ads below read when
        // they load.
        UnionAdsSdk.start(this, "example-app", "Example");
        final LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        setContentView(root);

        NativeTemplateAd template = new NativeTemplateAd(this);
        template.setAdListener(new Printer("native template"));
        root.addView(template);
        template.loadAd(AdRequest.newBuilder().pub("native")
                .withOption(AdRequestOption.nativeTemplate().mediumSize().build()).build());

        BannerAd banner = new BannerAd(this);
        banner.setAdListener(new Printer("banner"));
        root.addView(banner);
        banner.loadAd(AdRequest.newBuilder().pub("banner").build());

        interstitial = new InterstitialAd(this);
        // Showing from onAdLoaded means show() runs only after a successful load; an error leaves
        // the interstitial unshown.
        interstitial.setAdListener(new Printer("interstitial") {
            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                interstitial.show();
            }
        });
        interstitial.loadAd(AdRequest.newBuilder().pub("interstitial").build());

        nativeAd = new NativeAd(this);
        nativeAd.setAdListener(new Printer("native") {
            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                // The slot builds the assets before the listener hears onAdLoaded, so they are not
                // null here.
                NativeAdAssets assets = nativeAd.getNativeAdAssets();
                FrameLayout container = new FrameLayout(ExampleActivity.this);
                LinearLayout content = new LinearLayout(ExampleActivity.this);
                TextView title = new TextView(ExampleActivity.this);
                title.setText(assets.getTitle());
                TextView action = new TextView(ExampleActivity.this);
                action.setText(assets.getCallToAction());
                content.addView(title);
                content.addView(action);
                // The ad mark goes in the same container as the ad, as the assets ask.
                content.addView(assets.getAdChoicesView());
                container.addView(content);
                root.addView(container);
                // Registration comes last, once the views are in the layout; the title and the
                // action are the views that click the ad.
                nativeAd.registerViewForInteraction(container, title, action);
            }
        });
        nativeAd.loadAd(AdRequest.newBuilder().pub("native").build());
    }
}
