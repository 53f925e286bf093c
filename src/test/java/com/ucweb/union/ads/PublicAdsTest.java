package com.ucweb.union.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ucweb.union.ads.mediation.ui.AdMarkView;
import com.ucweb.union.ads.mediation.ui.nativetemplate.NativeTemplateView;
import com.ucweb.union.ads.union.InterstitialActivity;
import com.ucweb.union.http.HttpClient2;
import com.ucweb.union.standin.StandInServer;
import com.ucweb.union.testing.TestSupport;
import com.ucweb.union.ui.util.DimenUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Each ad format from the app's call through the SDK to what the app sees, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class PublicAdsTest {
    /**
     * Shared by every load in a test; cleared where a test loads more than once.
     */
    private final RecordingListener listener = new RecordingListener();
    /** Held while loading: the SDK holds ads weakly. */
    private final List<Ad> ads = new ArrayList<>();
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.hostContext();
        server = new StandInServer();
        System.setProperty(HttpClient2.HOST_PROPERTY, server.url());
        UnionAdsSdk.start(activity, "app1", "Example");
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so later tests do not send requests to a stopped server.
        System.clearProperty(HttpClient2.HOST_PROPERTY);
    }

    /**
     * Waits for the first listener call of any kind, so it may be an error rather than "loaded".
     */
    private <T extends Ad> T load(T ad, AdRequest request) {
        ads.add(ad);
        ad.setAdListener(listener);
        ad.loadAd(request);
        TestSupport.await(() -> !listener.calls.isEmpty());
        return ad;
    }

    private static AdRequest request(String placement) {
        return AdRequest.newBuilder().pub(placement).build();
    }

    private long requests(String path) {
        // Counts GET request lines beginning with the path, so "/slot/waterfall" also counts
        // "/slot/waterfall2"; POSTs are never counted.
        return server.requests.stream().filter(r -> r.startsWith("GET " + path)).count();
    }

    private static Intent nextStarted() {
        Application application = RuntimeEnvironment.getApplication();
        // Takes one started intent per call; null when none is left.
        return shadowOf(application).getNextStartedActivity();
    }

    /**
     * Depth-first, with the view itself first.
     */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    @Test
    public void nativeTemplateAdShowsInEachSizeWithTheBuildersLook() {
        // Expected content heights in dp for small, medium and large (size 1 to 3).
        int[] heights = {80, 146, 324};
        for (int size = 1; size <= 3; size++) {
            NativeTemplateAdRequestOptionBuilder look = AdRequestOption.nativeTemplate().titleTextColor(Color.RED)
                    .btnBackgroundColor(Color.BLUE).btnTextColor(Color.YELLOW).descriptionTextColor(Color.GREEN)
                    .backgroundColor(Color.CYAN).typeFace(Typeface.MONOSPACE);
            AdRequestOption option = (size == 1 ? look.smallSize() : size == 2 ? look.mediumSize() : look.largeSize()).build();
            // Cleared so each size's calls are checked alone; earlier ads stay held in ads.
            listener.calls.clear();
            NativeTemplateAd ad = load(new NativeTemplateAd(activity), AdRequest.newBuilder().pub("native").withOption(option).build());
            // "showed" comes after "loaded", so the loop idles before checking both.
            TestSupport.idleFor(10);
            assertEquals(List.of("loaded", "showed"), listener.calls);

            NativeTemplateView view = (NativeTemplateView) ad.getChildAt(0);
            // Width is 360dp in every size.
            assertEquals(DimenUtils.dpToPx(360), view.getChildAt(0).getLayoutParams().width);
            assertEquals(DimenUtils.dpToPx(heights[size - 1]), view.getChildAt(0).getLayoutParams().height);
            assertEquals(Color.CYAN, ((ColorDrawable) view.getBackground()).getColor());
            TextView title = view.contentView.titleView;
            assertEquals("Stand-in App", title.getText().toString());
            assertEquals(Color.RED, title.getCurrentTextColor());
            assertSame(Typeface.MONOSPACE, title.getTypeface());
            assertEquals("Install", view.contentView.ctaView.getText().toString());
            assertEquals(Color.YELLOW, view.contentView.ctaView.getCurrentTextColor());
            assertEquals(Color.BLUE, ((ColorDrawable) view.contentView.ctaView.getBackground()).getColor());
            // The rating is the second child of the content view's second child; reordering the
            // template's layout breaks this lookup.
            TextView rating = (TextView) ((ViewGroup) view.contentView.getChildAt(1)).getChildAt(1);
            assertEquals("★★★★★", rating.getText().toString());
            assertNotNull(view.contentView.iconView.getDrawable());
            // Only large shows the image, and small shows an empty description.
            assertEquals(size == 3, view.imageView.getDrawable() != null);
            assertEquals(size == 1 ? "" : "A stand-in native ad from the local server.", view.descriptionView.getText().toString());
            if (size > 1) {
                assertEquals(Color.GREEN, view.descriptionView.getCurrentTextColor());
            }
        }
    }

    @Test
    public void ownBannerGetsNoAddedMarkAndAStandInNetworksBannerGetsOne() {
        BannerAd own = load(new BannerAd(activity), request("banner"));
        assertEquals("loaded", listener.calls.get(0));
        // The own banner's single mark comes with it; the SDK adds none.
        assertEquals(1, find(own, AdMarkView.class).size());
        assertTrue(find(own, com.facebook.ads.AdView.class).isEmpty());

        listener.calls.clear();
        com.facebook.ads.AdView.fillNextLoad();
        BannerAd standIn = load(new BannerAd(activity), request("waterfall"));
        TestSupport.idleFor(10);
        assertEquals(List.of("loaded", "showed"), listener.calls);
        com.facebook.ads.AdView facebook = find(standIn, com.facebook.ads.AdView.class).get(0);
        List<AdMarkView> marks = find(standIn, AdMarkView.class);
        assertEquals(1, marks.size());
        // The added mark sits beside the network's view, in the same parent.
        assertSame(facebook.getParent(), marks.get(0).getParent());
    }

    @Test
    public void interstitialIsLoadedShownAndClosed() {
        InterstitialAd ad = load(new InterstitialAd(activity), request("interstitial"));
        ad.show();
        // show starts InterstitialActivity. The intent is then built into a real activity so its
        // lifecycle can be driven.
        Intent intent = nextStarted();
        assertEquals(InterstitialActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<InterstitialActivity> screen = Robolectric.buildActivity(InterstitialActivity.class, intent).setup();
        // "showed" must arrive before the screen is torn down, or "closed" could come first.
        TestSupport.await(() -> listener.calls.size() == 2);
        screen.pause().stop().destroy();
        TestSupport.idleFor(10);
        assertEquals(List.of("loaded", "showed", "closed"), listener.calls);
        // One impression beacon for the whole show.
        assertEquals(1, requests("/beacon/impression/interstitial"));
    }

    @Test
    public void nativeAdsRegisteredViewsGiveItsImpressionAndClick() {
        NativeAd ad = load(new NativeAd(activity), request("native"));
        NativeAdAssets assets = ad.getNativeAdAssets();
        assertEquals("Stand-in App", assets.getTitle());
        assertEquals("Install", assets.getCallToAction());
        assertNotNull(assets.getAdChoicesView());
        FrameLayout container = new FrameLayout(activity);
        TextView title = new TextView(activity);
        TextView action = new TextView(activity);
        ad.registerViewForInteraction(container, title, action);
        action.performClick();
        // The beacons are sent in the background, so the test waits on the server's counts.
        TestSupport.await(() -> requests("/beacon/impression/native") == 1 && requests("/beacon/click/native") == 1);
        assertEquals(List.of("loaded", "showed", "clicked"), listener.calls);
        assertEquals(server.url() + "/click/native", nextStarted().getDataString());
    }

    @Test
    public void waterfallFallsFromANetworkWithoutFillToTheNext() {
        BannerAd ad = load(new BannerAd(activity), request("waterfall"));
        assertEquals("loaded", listener.calls.get(0));
        assertTrue(find(ad, com.facebook.ads.AdView.class).isEmpty());
        // The whole waterfall takes one slot request.
        assertEquals(1, requests("/slot/waterfall"));
    }

    @Test
    public void templateAdWithoutACoverFailsWithTheAssemblysMessage() {
        load(new NativeTemplateAd(activity), request("native-no-cover"));
        // The error is the only call, with the assembly's code and message exactly.
        assertEquals(List.of("error:1002:[no match cover][Native assemble task failed]"), listener.calls);
    }

    @Test
    public void broadcastModePlacementTakesLocalImpressionAndClickBroadcasts() {
        NativeAd ad = load(new NativeAd(activity), request("native-mode2"));
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        // Broadcast actions are the event name plus ":" and the ad's id.
        broadcasts.sendBroadcast(new Intent("com.ucweb.union.ads.native.impression:" + ad.getId()));
        broadcasts.sendBroadcast(new Intent("com.ucweb.union.ads.native.click:" + ad.getId()));
        TestSupport.await(() -> listener.calls.size() == 3);
        assertEquals(List.of("loaded", "showed", "clicked"), listener.calls);
        // The broadcast click is also reported to the server.
        assertEquals(1, requests("/beacon/click/native"));
    }
}
