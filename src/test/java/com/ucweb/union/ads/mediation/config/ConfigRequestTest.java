package com.ucweb.union.ads.mediation.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ucweb.union.ads.common.cache.CacheManager;
import com.ucweb.union.ads.common.config.AdConfig;
import com.ucweb.union.ads.common.request.RequestTask;
import com.ucweb.union.ads.mediation.config.store.KeyValueStore;
import com.ucweb.union.ads.mediation.config.store.MediationStore;
import com.ucweb.union.ads.mediation.config.store.ResponseStore;
import com.ucweb.union.ads.mediation.config.store.UnionDataStore;
import com.ucweb.union.ads.mediation.response.ResponseDecoder;
import com.ucweb.union.ads.mediation.startup.StartupController;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.http.HttpClient2;
import com.ucweb.union.standin.StandInServer;
import com.ucweb.union.testing.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConfigRequestTest {
    private final EventBus bus = EventBus.builder().build();
    /**
     * Holds both result kinds in arrival order, so indexes count across fetches and decodes.
     */
    private final List<Object> results = new ArrayList<>();
    private StandInServer server;
    private CacheManager cacheManager;

    public void onEventMainThread(CacheManager.Result result) {
        results.add(result);
    }

    public void onEventMainThread(ResponseDecoder.DecodeResult result) {
        results.add(result);
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.hostContext();
        server = new StandInServer();
        System.setProperty(HttpClient2.HOST_PROPERTY, server.url());
        cacheManager = new CacheManager(bus, new HttpClient2());
        bus.register(this);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(HttpClient2.HOST_PROPERTY);
    }

    /**
     * Waits for the first result after the current count and reads it at that index. The cast
     * fails if a DecodeResult arrives first.
     */
    private boolean run(RequestTask task) {
        int before = results.size();
        cacheManager.execute(task);
        TestSupport.await(() -> results.size() > before);
        return ((CacheManager.Result) results.get(before)).success;
    }

    @Test
    public void fetchedConfigFillsTheStoresAndIsNotDueUntilItExpires() {
        assertTrue(run(new AppDataUsetting("app1")));
        assertTrue(run(new PlacementConfig("app1", "Example", "banner")));
        assertTrue(run(new PlacementKvUsetting("kv", "app1", "kv_home", Map.of("page", "home"))));

        ResponseStore responses = ServiceLocator.get(ResponseStore.class);
        // The app data payload is stored exactly as fetched, under the app id.
        assertEquals("c3RhbmQtaW4gYXBwIGRhdGE=", responses.getString("app1", null));
        // The expiry is kept under "eetm_" followed by the app id.
        assertEquals(12960000L, responses.getLong("eetm_app1"));
        assertTrue(ServiceLocator.get(MediationStore.class).getString("banner", "").contains("\"union\""));
        assertEquals(server.url() + "/slot/banner", ServiceLocator.get(UnionDataStore.class).getString("slot_banner", null));
        assertEquals("native", ServiceLocator.get(KeyValueStore.class).getString("kv_home", null));
        // The second request, the placement config, carries the app id in its body.
        assertTrue(server.requests.get(1).contains("\"app_id\":\"app1\""));

        // The placement config is no longer due, so running it again succeeds with no new request.
        int requests = server.requests.size();
        assertFalse(new AppDataUsetting("app1").needsRefresh());
        assertFalse(new PlacementConfig("app1", "Example", "banner").needsRefresh());
        assertFalse(new PlacementKvUsetting("kv", "app1", "kv_home", Map.of("page", "home")).needsRefresh());
        assertTrue(run(new PlacementConfig("app1", "Example", "banner")));
        assertEquals(requests, server.requests.size());

        // An expiry of 0 makes the app data due again.
        responses.putExpire("app1", 0L);
        assertTrue(new AppDataUsetting("app1").needsRefresh());
    }

    @Test
    public void aFailedFetchLeavesTheConfigDue() {
        // The "nowhere" placement fails, and a failure writes no expiry, so the config stays due.
        assertFalse(run(new PlacementConfig("app1", "Example", "nowhere")));
        assertTrue(new PlacementConfig("app1", "Example", "nowhere").needsRefresh());
        assertFalse(run(new PlacementKvUsetting("kv", "app1", "kv_away", Map.of("page", "away"))));
        assertTrue(new PlacementKvUsetting("kv", "app1", "kv_away", Map.of("page", "away")).needsRefresh());
        // With the server stopped, the fetch for app2 fails, and app2 stays due.
        server.stop();
        assertFalse(run(new AppDataUsetting("app2")));
        assertTrue(new AppDataUsetting("app2").needsRefresh());
    }

    @Test
    public void aPayloadThatDoesNotDecodeMakesTheAppDataDueAgain() {
        assertTrue(run(new AppDataUsetting("app1")));
        assertFalse(new AppDataUsetting("app1").needsRefresh());

        // Decodes the stored app1 payload directly. Index 1 is the decode result, after the fetch
        // result at index 0.
        new ResponseDecoder(bus, "app1", ServiceLocator.get(ResponseStore.class)).run();
        TestSupport.await(() -> results.size() == 2);
        assertFalse(((ResponseDecoder.DecodeResult) results.get(1)).success);
        assertTrue(new AppDataUsetting("app1").needsRefresh());
    }

    @Test
    public void startupIsReadyForLoadsThenFetchesAppDataThenCompletes() {
        // Startup takes its app id from key 1.
        AdConfig.appInfo.put(1, "app1");
        List<String> steps = new ArrayList<>();
        StartupController startup = new StartupController(new StartupController.Listener() {
            @Override
            public void onConfigReady() {
                steps.add("ready:" + server.requests.size());
            }

            @Override
            public void onStartupComplete() {
                steps.add("complete:" + server.requests.size());
            }
        }, bus, cacheManager);
        startup.start();
        TestSupport.await(() -> steps.size() == 2);
        // Ready fires before any request; complete fires after exactly one, the app data fetch.
        assertEquals(List.of("ready:0", "complete:1"), steps);
        assertTrue(server.requests.get(0).startsWith("POST /usetting/v1/fetch_config"));
        assertTrue(startup.tracer.durations.keySet().containsAll(List.of("app_data", "decode")));
    }
}
