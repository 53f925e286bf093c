package com.ucweb.union.ads.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.NativeAdAssets;
import com.ucweb.union.ads.common.cache.BusinessLogCache;
import com.ucweb.union.ads.common.logging.LogManager;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.adapter.union.UnionBannerAdapter;
import com.ucweb.union.ads.mediation.adapter.union.UnionInterstitialAdapter;
import com.ucweb.union.ads.mediation.adapter.union.UnionNativeAdapter;
import com.ucweb.union.ads.mediation.config.model.AdConfig;
import com.ucweb.union.ads.mediation.config.store.UnionDataStore;
import com.ucweb.union.ads.mediation.ui.AdMarkView;
import com.ucweb.union.ads.union.creative.HtmlCreative;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.params.AdParams;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.http.HttpClient2;
import com.ucweb.union.standin.StandInServer;
import com.ucweb.union.testing.TestSupport;

import org.json.JSONObject;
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

@RunWith(RobolectricTestRunner.class)
public class UnionNetworkTest {
    private final EventBus bus = EventBus.builder().build();
    private final List<AdAdapter.AdEvent> events = new ArrayList<>();
    private StandInServer server;
    private Activity activity;

    public void onEvent(AdAdapter.AdEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.hostContext();
        server = new StandInServer();
        System.setProperty(HttpClient2.HOST_PROPERTY, server.url());
        bus.register(this);
        // A fresh LogManager per test keeps work log lines from earlier tests out of the
        // assertions.
        LogManager.instance = new LogManager(EventBus.builder().build());
        LogManager.instance.registerAdapter("EVCoreBusinessMediation", BusinessLogCache.class);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(HttpClient2.HOST_PROPERTY);
    }

    private <T extends AdAdapter> T load(T adapter) {
        String placement = adapter.config.getString("placement_id");
        ServiceLocator.get(UnionDataStore.class).putString("slot_" + placement, server.url() + "/slot/" + placement);
        adapter.context = activity;
        adapter.listener = bus;
        adapter.load();
        return adapter;
    }

    private static AdConfig config(String placement) throws Exception {
        return new AdConfig(new JSONObject().put("advertiser", "union").put("placement_id", placement)
                .put("refresh_interval", 30000).put("mode", 1));
    }

    private List<Integer> types() {
        List<Integer> types = new ArrayList<>();
        for (AdAdapter.AdEvent event : events) {
            types.add(event.type);
        }
        return types;
    }

    /**
     * Counts only GET requests whose path starts with the prefix.
     */
    private long requests(String path) {
        return server.requests.stream().filter(r -> r.startsWith("GET " + path)).count();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees a later start, or
     * null once none remain.
     */
    private static Intent nextStarted() {
        Application application = RuntimeEnvironment.getApplication();
        return shadowOf(application).getNextStartedActivity();
    }

    @Test
    public void bannerIsLoadedThenShownWithItsImpression() throws Exception {
        UnionBannerAdapter banner = load(new UnionBannerAdapter("banner/1", config("banner")));
        // 1001 loaded, then 1002 shown; the impression beacon goes out with the show.
        TestSupport.await(() -> events.size() == 2 && requests("/beacon/impression/banner") == 1);
        assertEquals(List.of(1001, 1002), types());
        assertNotNull(banner.getView());
        assertEquals(1, requests("/image/banner.png"));
    }

    @Test
    public void interstitialShowsInItsActivityOnlyOnce() throws Exception {
        UnionInterstitialAdapter interstitial = load(new UnionInterstitialAdapter("interstitial/1", config("interstitial")));
        TestSupport.await(() -> events.size() == 1);
        interstitial.show();
        Intent intent = nextStarted();
        assertEquals(InterstitialActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<InterstitialActivity> screen = Robolectric.buildActivity(InterstitialActivity.class, intent).setup();
        TestSupport.idleFor(10);
        // A second show while the screen is open starts no activity and posts error code 1002.
        interstitial.show();
        screen.pause().stop().destroy();
        TestSupport.idleFor(10);

        // Closing the screen posts 1003 after the rejected show.
        assertEquals(List.of(1001, 1002, 1000, 1003), types());
        assertEquals(1002, events.get(2).error.getErrorCode());
        assertNull(nextStarted());
    }

    @Test
    public void nativeAssetsFillTheDataBagAndAClickFiresItsTrackersOnce() throws Exception {
        UnionNativeAdapter ad = load(new UnionNativeAdapter("native/1", config("native"), ""));
        TestSupport.await(() -> events.size() == 1);
        AdParams data = ad.getData();
        assertEquals("Stand-in App", data.get(100, null));
        assertEquals("Install", data.get(102, null));
        assertEquals(5.0D, data.get(104, 0D), 0);
        // The cover URL may carry more after the image path, so only its prefix is checked.
        String cover = data.<List<NativeAdAssets.Image>>get(301, null).get(0).getUrl();
        assertTrue(cover.startsWith(server.url() + "/image/cover.png"));

        AdMarkView mark = new AdMarkView(activity);
        ad.attachMark(mark);
        // Three clicks on the mark log the report, which carries the cover URL.
        for (int i = 0; i < 3; i++) {
            mark.performClick();
        }
        TestSupport.idleFor(10);
        assertTrue(TestSupport.workLog().contains("`covers=" + cover + "####`"));

        View title = new View(activity);
        View action = new View(activity);
        ad.registerViews(new FrameLayout(activity), title, action);
        action.performClick();
        // The 100 ms idle after the first beacon checks that no second click beacon follows.
        TestSupport.await(() -> requests("/beacon/click/native") == 1 && requests("/beacon/impression/native") == 1);
        TestSupport.idleFor(100);
        assertEquals(1, requests("/beacon/click/native"));
        // 1004 is the click event, after loaded and shown.
        assertEquals(List.of(1001, 1002, 1004), types());
        assertEquals(server.url() + "/click/native", nextStarted().getDataString());
    }

    @Test
    public void nativeDestroyedWhileLoadingTakesNoLateAnswer() throws Exception {
        // Destroyed right after load: the slot request is still made, but its answer must post no
        // event.
        load(new UnionNativeAdapter("native/1", config("native"), "")).destroy();
        TestSupport.await(() -> requests("/slot/native") == 1);
        TestSupport.idleFor(100);
        assertTrue(events.isEmpty());
    }

    @Test
    public void aSlotWithNoAdOrABadCreativeEndsInTheErrorEvent() throws Exception {
        // "empty" yields NO_FILL and "bad-creative" yields an invalid creative type error, each as
        // a single error event.
        load(new UnionBannerAdapter("banner/1", config("empty")));
        TestSupport.await(() -> events.size() == 1);
        load(new UnionBannerAdapter("banner/2", config("bad-creative")));
        TestSupport.await(() -> events.size() == 2);
        assertEquals(List.of(1000, 1000), types());
        assertSame(AdError.NO_FILL, events.get(0).error);
        assertEquals("Invalid creative type", events.get(1).error.getErrorMessage());
    }

    /**
     * Depth-first search for the first WebView; returns null when none is found.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The ViewGroup check runs in the loop condition, so a plain View simply returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void htmlCreativeOpensLinksAfterATouchAndReportsThemOtherwise() throws Exception {
        UnionBannerAdapter banner = load(new UnionBannerAdapter("banner/1", config("html")));
        TestSupport.await(() -> banner.getView() != null);
        WebView web = findWebView(banner.getView());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Finishing the page is what posts loaded and shown for an HTML creative.
        client.onPageFinished(web, "about:blank");
        TestSupport.idleFor(10);
        assertEquals(List.of(1001, 1002), types());

        // Before any touch, the link is intercepted but not opened, and is logged with
        // gesture=false.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://landing.example/before"));
        TestSupport.idleFor(10);
        assertNull(nextStarted());
        assertTrue(TestSupport.workLog(), TestSupport.workLog().contains("ev_ac=html_open_new_window`ad_id=h1`url=http://landing.example/before`gesture=false"));

        // After a touch, the same kind of link opens an activity.
        web.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://landing.example/after"));
        assertEquals("http://landing.example/after", nextStarted().getDataString());

        // Alerts are reported as handled and then cancelled, so no dialog appears.
        JsResult alert = new JsResult(null);
        assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, "about:blank", "hi", alert));
        assertTrue(shadowOf(alert).wasCancelled());

        // A half rounds up: 44 gives 40 and 45 gives 50.
        assertEquals(List.of(40, 50, -10), List.of(HtmlCreative.roundToNearestTen(44),
                HtmlCreative.roundToNearestTen(45), HtmlCreative.roundToNearestTen(-17)));
    }

    @Test
    public void htmlInterstitialsWebViewIsDestroyedWhenItsScreenCloses() throws Exception {
        UnionInterstitialAdapter interstitial = load(new UnionInterstitialAdapter("interstitial/1", config("html")));
        // Waits for the slot request, then idles so loading finishes before show().
        TestSupport.await(() -> requests("/slot/html") == 1);
        TestSupport.idleFor(100);
        interstitial.show();
        ActivityController<InterstitialActivity> screen = Robolectric.buildActivity(InterstitialActivity.class, nextStarted()).setup();
        WebView web = findWebView(screen.get().getWindow().getDecorView());
        // Destroying the screen must destroy its WebView.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(web).wasDestroyCalled());
    }
}
