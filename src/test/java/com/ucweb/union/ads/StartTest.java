package com.ucweb.union.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ucweb.union.http.HttpClient2;
import com.ucweb.union.standin.StandInServer;
import com.ucweb.union.testing.TestSupport;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** In order, in one process: a load before the start, then the start. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    private StandInServer server;

    @After
    public void tearDown() {
        // Null when a_ ran, which makes no server.
        if (server != null) {
            server.stop();
        }
        System.clearProperty(HttpClient2.HOST_PROPERTY);
    }

    /**
     * By name order this runs first, before any start in this process, so the load must fail.
     */
    @Test
    public void a_loadBeforeStartFailsWith1002() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingListener listener = new RecordingListener();
        NativeTemplateAd ad = new NativeTemplateAd(activity);
        ad.setAdListener(listener);
        ad.loadAd(AdRequest.newBuilder().pub("native").build());
        // The failure needs no server, so a fixed idle is enough; exactly one call must follow.
        TestSupport.idleFor(10);
        assertEquals(1, listener.calls.size());
        // startsWith allows more text after the message. The actual text is the assertion message.
        assertTrue(listener.calls.get(0), listener.calls.get(0).startsWith("error:1002:Call UnionAdsSdk.start() before loadAd()"));
    }

    @Test
    public void b_startFetchesTheConfigAndLogsTheStartup() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.hostContext();
        server = new StandInServer();
        System.setProperty(HttpClient2.HOST_PROPERTY, server.url());
        UnionAdsSdk.start(activity, "app1", "Example");
        // The startup line is written in the background, so the test waits for it in the work log.
        TestSupport.await(() -> TestSupport.workLog().contains("`ac=consume_startup`"));
        // The first request the server sees is the config fetch: a POST whose JSON body carries
        // the app id.
        assertTrue(server.requests.get(0).startsWith("POST /usetting/v1/fetch_config"));
        assertTrue(server.requests.get(0).contains("\"app_id\":\"app1\""));
        assertTrue(TestSupport.workLog().contains("`app_key=app1`"));
    }
}
