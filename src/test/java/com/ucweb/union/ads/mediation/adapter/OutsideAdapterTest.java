package com.ucweb.union.ads.mediation.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.jirbo.adcolony.AdColony;
import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.ImageFilter;
import com.ucweb.union.ads.NativeAdAssets;
import com.ucweb.union.ads.mediation.adapter.adcolony.AdColonyAdapter;
import com.ucweb.union.ads.mediation.adapter.facebook.FacebookBannerAdapter;
import com.ucweb.union.ads.mediation.adapter.facebook.FacebookInterstitialAdapter;
import com.ucweb.union.ads.mediation.adapter.facebook.FacebookNativeAdapter;
import com.ucweb.union.ads.mediation.adapter.unity.UnityAdapter;
import com.ucweb.union.ads.mediation.adapter.vungle.VungleAdapter;
import com.ucweb.union.ads.mediation.config.model.AdConfig;
import com.ucweb.union.ads.mediation.google.GoogleBannerAdapter;
import com.ucweb.union.ads.mediation.google.GoogleInterstitialAdapter;
import com.ucweb.union.ads.mediation.google.GoogleNativeAdapter;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.params.AdParams;
import com.ucweb.union.testing.TestSupport;
import com.vungle.publisher.VunglePub;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OutsideAdapterTest {
    /**
     * Each event's sender title is recorded as the event arrives, so a test can tell whether the
     * data bag was filled before the event was posted.
     */
    private final List<AdAdapter.AdEvent> events = new ArrayList<>();
    private final List<String> titlesAtEvent = new ArrayList<>();
    private final EventBus bus = EventBus.builder().build();
    private Activity activity;

    /**
     * Runs inside the post, before any later step of the load, so the title read here is the value
     * present at event time.
     */
    public void onEvent(AdAdapter.AdEvent event) {
        events.add(event);
        if (event.sender instanceof NativeAdapter) {
            titlesAtEvent.add(((NativeAdapter) event.sender).getData().get(100, null));
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.hostContext();
        bus.register(this);
    }

    /**
     * Context and listener must be set before load(). The 50 ms wait is shorter than the readiness
     * delay in delayedReadinessChecksPostLoadedOrNoFill, which expects no event until the main
     * looper is idled further.
     */
    private <T extends AdAdapter> T load(T adapter) {
        adapter.context = activity;
        adapter.listener = bus;
        adapter.load();
        TestSupport.idleFor(50);
        return adapter;
    }

    /**
     * The placement id is "zone-" plus the advertiser, so config("adcolony") gives
     * "zone-adcolony", the zone that AdColony.fillZone fills below.
     */
    private static AdConfig config(String advertiser) throws Exception {
        return new AdConfig(new JSONObject().put("advertiser", advertiser).put("placement_id", "zone-" + advertiser)
                .put("app_id", "app-" + advertiser).put("refresh_interval", 100).put("mode", 1));
    }

    /**
     * Asserts exactly one event without removing it, so calling it twice reads the same event.
     */
    private AdAdapter.AdEvent onlyEvent() {
        assertEquals(1, events.size());
        return events.get(0);
    }

    @Test
    public void facebookNativeFillLandsInTheDataBagBeforeTheLoadedEvent() throws Exception {
        // Only the next load gets this fill; a Facebook adapter loaded with none queued gets no
        // fill.
        NativeAd.fillNextLoad("Title", "Body", "Install", null, new NativeAd.Image("http://i/icon", 50, 50),
                new NativeAd.Image("http://i/cover", 1200, 628), new NativeAd.Image("http://i/choices", 20, 20));
        FacebookNativeAdapter adapter = load(new FacebookNativeAdapter("native/1", config("facebook"), null));

        // In these tests type 1001 marks a fill and type 1000 marks an error.
        assertEquals(1001, onlyEvent().type);
        assertEquals("Title", titlesAtEvent.get(0));
        AdParams data = adapter.getData();
        // Keys as this test reads them: 100 title, 101 body, 102 call to action, 104 a double, 201
        // icon, 301 cover list, 151 choices image.
        assertEquals("Body", data.get(101, null));
        assertEquals("Install", data.get(102, null));
        assertEquals(5.0D, data.get(104, 0D), 0);
        assertEquals("http://i/icon", data.<NativeAdAssets.Image>get(201, null).getUrl());
        // Covers are stored as a list even when only one is supplied.
        List<NativeAdAssets.Image> covers = data.get(301, null);
        assertEquals(1, covers.size());
        assertEquals(628, covers.get(0).getHeight());
        assertEquals("http://i/choices", data.<NativeAdAssets.Image>get(151, null).getUrl());
    }

    @Test
    public void googleContentAdWithoutACallToActionStillLoads() throws Exception {
        // The call to action is null here, so key 102 must stay unset while the load still
        // succeeds.
        AdLoader.fillNextLoad(new NativeContentAd(null, List.of(), "Headline", "Body", null));
        GoogleNativeAdapter adapter = load(new GoogleNativeAdapter("native/1", config("admob"), null));
        assertEquals(1001, onlyEvent().type);
        assertEquals("Headline", titlesAtEvent.get(0));
        assertNull(adapter.getData().get(102, null));
    }

    @Test
    public void noFillBecomesErrorEventWithTheConvertedError() throws Exception {
        // Nothing is queued, so this load ends in no fill.
        load(new FacebookBannerAdapter("banner/1", config("facebook"), null));
        assertEquals(1000, onlyEvent().type);
        // assertSame: the converted error must be the shared constant, not a copy.
        assertSame(AdError.NO_FILL, onlyEvent().error);
    }

    @Test
    public void googleErrorCodesMapAsConvertErrorSays() throws Exception {
        load(new GoogleBannerAdapter("banner/1", config("admob"), null));
        assertEquals(1000, onlyEvent().type);
        assertSame(AdError.NO_FILL, onlyEvent().error);
        // Code 2 maps to NETWORK_ERROR and code 0 to INTERNAL_ERROR.
        assertSame(AdError.NETWORK_ERROR, ImageFilter.Range.convertError(2));
        assertSame(AdError.INTERNAL_ERROR, ImageFilter.Range.convertError(0));
    }

    @Test
    public void interstitialShownBeforeItLoadedPostsTheNotReadyError() throws Exception {
        FacebookInterstitialAdapter facebook = new FacebookInterstitialAdapter("interstitial/1", config("facebook"), null);
        GoogleInterstitialAdapter google = new GoogleInterstitialAdapter("interstitial/2", config("admob"), null);
        // Only listeners are set and load() is never called, so show() must report not-ready
        // without a context.
        facebook.listener = bus;
        google.listener = bus;
        facebook.show();
        google.show();

        assertEquals(2, events.size());
        for (AdAdapter.AdEvent event : events) {
            assertEquals(1000, event.type);
            assertEquals(1002, event.error.getErrorCode());
        }
    }

    @Test
    public void delayedReadinessChecksPostLoadedOrNoFill() throws Exception {
        // AdColony and Vungle are filled and Unity is not, so only the middle adapter gets
        // NO_FILL.
        AdColony.fillZone("zone-adcolony");
        VunglePub.getInstance().fillNext();
        load(new AdColonyAdapter("interstitial/1", config("adcolony")));
        load(new UnityAdapter("interstitial/2", config("unity")));
        load(new VungleAdapter("interstitial/3", config("vungle")));
        // Readiness is checked after a delay, so nothing has been posted yet.
        assertEquals(0, events.size());

        // 100 ms runs all three delayed checks, and events arrive in load order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(3, events.size());
        assertEquals(List.of("interstitial/1", "interstitial/2", "interstitial/3"),
                List.of(events.get(0).adId, events.get(1).adId, events.get(2).adId));
        assertEquals(List.of(1001, 1000, 1001), List.of(events.get(0).type, events.get(1).type, events.get(2).type));
        assertSame(AdError.NO_FILL, events.get(1).error);
    }

    @Test
    public void imageFilterPicksTheClosestImageInsideTheScoreWindow() {
        // Against a 100x100 target, 110x100 is closest, 120x100 is farther, and 200x100 and 50x50
        // fall outside the window.
        NativeAdAssets.Image exact = new NativeAdAssets.Image("exact", 110, 100);
        NativeAdAssets.Image near = new NativeAdAssets.Image("near", 120, 100);
        NativeAdAssets.Image wide = new NativeAdAssets.Image("wide", 200, 100);
        assertSame(exact, ImageFilter.filter(List.of(near, exact, wide), 100, 100));
        assertNull(ImageFilter.filter(List.of(wide, new NativeAdAssets.Image("small", 50, 50)), 100, 100));
        // A zero target width matches nothing, even the closest image.
        assertNull(ImageFilter.filter(List.of(exact), 0, 100));
        assertNull(ImageFilter.filter(new ArrayList<>(), 100, 100));
    }
}
