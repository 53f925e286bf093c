package com.ucweb.union.ads.common.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.ucweb.union.ads.AdRuntime;
import com.ucweb.union.ads.common.cache.BusinessLogCache;
import com.ucweb.union.ads.common.cache.LogStorage;
import com.ucweb.union.ads.common.cache.ProductLogCache;
import com.ucweb.union.ads.common.cache.SizeLimitedCache;
import com.ucweb.union.ads.common.log.AdEvent;
import com.ucweb.union.ads.common.log.ClientLogRequest;
import com.ucweb.union.ads.common.log.LogSender;
import com.ucweb.union.ads.common.log.ReportEvent;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.http.HttpClient2;
import com.ucweb.union.testing.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class LogPipelineTest {
    private HttpServer server;
    /**
     * Volatile: the server's handler thread reads it while the test thread changes it.
     */
    private volatile String answer = "retcode=0";
    /**
     * Concurrent collections: server threads add while the test thread reads.
     */
    private final List<String> appLogBodies = new CopyOnWriteArrayList<>();
    private final Set<String> clientLogKeys = new ConcurrentSkipListSet<>();
    private LogManager manager;

    @Before
    public void setUp() throws Exception {
        TestSupport.hostContext();
        // Port 0 takes any free port; the bound port is read back for the host property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/collect", exchange -> {
            // App log uploads arrive gzip-compressed and are stored decompressed.
            appLogBodies.add(new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes(), StandardCharsets.UTF_8));
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.createContext("/log/client.log", exchange -> {
            Matcher key = Pattern.compile("logkey=(\\w+)").matcher(exchange.getRequestURI().getQuery());
            // "?" when the query has no logkey.
            clientLogKeys.add(key.find() ? key.group(1) : "?");
            // -1 sends no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Every HttpClient2 request goes to this server, whatever host the SDK names.
        System.setProperty(HttpClient2.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        manager = new LogManager(EventBus.builder().build());
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty(HttpClient2.HOST_PROPERTY);
    }

    private static File stash() {
        return new File(AdRuntime.context.getFilesDir(), "stash");
    }

    private static ReportEvent event(String action, boolean immediate) {
        ReportEvent event = new ReportEvent(action);
        // true makes the event trigger an upload; false only writes it, so it goes out with the
        // next upload.
        event.enabled = immediate;
        return event;
    }

    @Test
    public void loggedEventReachesTheUploadAndIsDeletedOnlyOnSuccess() {
        manager.registerAdapter("EVCoreBusinessMediation", BusinessLogCache.class);
        manager.log("EVCoreBusinessMediation", event("first", false));
        // Idle so "first" is written before "second" is logged.
        TestSupport.idleFor(50);
        manager.log("EVCoreBusinessMediation", event("second", true));
        // One upload carries both lines in order, and retcode=0 removes the archive.
        TestSupport.await(() -> appLogBodies.size() == 1 && stash().list().length == 0);
        assertTrue(appLogBodies.get(0).matches("(?s)lt=ad-consume`tm=[^`]+`ac=first`.*\\n"
                + "lt=ad-consume`tm=[^`]+`ac=second`.*\\n"));

        // Any other retcode counts as failure: the archive must stay.
        answer = "retcode=1";
        manager.log("EVCoreBusinessMediation", event("third", true));
        TestSupport.await(() -> appLogBodies.size() == 2);
        // Extra idle shows the archive is not removed late.
        TestSupport.idleFor(200);
        assertEquals(1, stash().list().length);
    }

    /**
     * Subclasses differ only in name and priority. Uploads go through ClientLogRequest with the
     * name as log key.
     */
    abstract static class TestCache extends SizeLimitedCache {
        final String name;

        TestCache(String name, int priority) {
            super(name, 0, priority);
            this.name = name;
        }

        @Override
        public String getLogKey() {
            return name;
        }

        @Override
        public Class<? extends LogSender> getRequestType() {
            return ClientLogRequest.class;
        }
    }

    static final class EveryWrite extends TestCache {
        EveryWrite() {
            super("every", 1024);
        }
    }

    static final class Daily extends TestCache {
        Daily() {
            super("daily", 2048);
        }
    }

    static final class Hourly extends TestCache {
        Hourly() {
            super("hourly", 4096);
        }
    }

    static final class Never extends TestCache {
        Never() {
            super("never", 0);
        }
    }

    @Test
    public void priorityDecidesWhetherAnUploadIsDue() throws Exception {
        long now = System.currentTimeMillis();
        long twoHoursAgo = now - TimeUnit.HOURS.toMillis(2);
        // Last upload times: now for EveryWrite, two hours ago for Daily and Hourly, 0 for Never.
        // Only "every" and "hourly" are expected to upload.
        Object[][] caches = {{EveryWrite.class, now}, {Daily.class, twoHoursAgo},
                {Hourly.class, twoHoursAgo}, {Never.class, 0L}};
        File work = new File(AdRuntime.dirPath(AdRuntime.getInternalPath(), "work"));
        for (Object[] cache : caches) {
            @SuppressWarnings("unchecked")
            Class<? extends TestCache> type = (Class<? extends TestCache>) cache[0];
            String id = type.getSimpleName();
            String name = ServiceLocator.get(type).name;
            // left from an earlier run: archived when the cache opens
            Files.writeString(new File(work, name + "_earlier").toPath(), "lt=pv\n");
            ServiceLocator.get(LogStorage.class).putLastTime(id, (Long) cache[1]);
            manager.registerAdapter(id, type);
            manager.log(id, event("x", false));
        }
        // Waits for two keys, then idles so that any further upload would show up.
        TestSupport.await(() -> clientLogKeys.size() >= 2);
        TestSupport.idleFor(300);
        assertEquals(Set.of("every", "hourly"), clientLogKeys);
    }

    @Test
    public void sizeRotatesTheFileAndOnlyTheTwentyNewestArchivesStay() throws Exception {
        // A recent last time keeps an upload from clearing the stash during this test.
        ServiceLocator.get(LogStorage.class).putLastTime("EVCoreProductMediation", System.currentTimeMillis());
        File stash = stash();
        stash.mkdirs();
        // 22 archives with rising modification times: product_0 is the oldest.
        for (int i = 0; i < 22; i++) {
            File archive = new File(stash, "product_" + i);
            Files.writeString(archive.toPath(), "lt=pv\n");
            archive.setLastModified(1000000L * (i + 1));
        }
        manager.registerAdapter("EVCoreProductMediation", ProductLogCache.class);
        ReportEvent big = event("big", false);
        // About 70 KB, which the test expects to rotate the file on this one write.
        big.addParam("data", "x".repeat(70 * 1024));
        manager.log("EVCoreProductMediation", big);
        TestSupport.idleFor(100);

        List<String> names = List.of(stash.list());
        // 22 earlier archives plus the rotated one make 23, trimmed to 20: product_0, 1 and 2 go.
        assertEquals(20, names.size());
        assertTrue(names.containsAll(List.of("product_3", "product_21")));
        assertTrue(!names.contains("product_2") && !names.contains("product_0"));
        File work = new File(AdRuntime.context.getFilesDir(), "work");
        assertEquals(0, work.list().length);

        // A small write stays in a new work file and adds no archive.
        manager.log("EVCoreProductMediation", event("small", false));
        TestSupport.idleFor(100);
        assertEquals(1, work.list().length);
        assertEquals(20, stash.list().length);
    }

    @Test
    public void eventLinesListTheirPairsThenTheDevice() {
        AdEvent event = new AdEvent("ad_show", "p1", "");
        event.addParams(Map.of("empty", ""));
        // Fixed pairs, then an empty value kept as "empty=", then four more pairs, the last with
        // no trailing backquote.
        assertTrue(event.toString(), event.toString().matches(
                "lt=ev`tm=\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d [+-]\\d{4}`ev_ct=mediation`ev_ac=ad_show`pub=p1`empty="
                        + "`(\\w+=[^`]*`){3}\\w+=[^`]*"));
        assertTrue(event.toString().contains("`user_hash=" + AdRuntime.generateUserHash()));
    }
}
