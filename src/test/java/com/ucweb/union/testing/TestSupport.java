package com.ucweb.union.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ucweb.union.ads.AdRuntime;
import com.ucweb.union.base.service.ServiceLocator;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared steps of the Robolectric tests: the host's context, the network, waiting. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Sets the SDK's context, as the start does, with the network on. The SDK's services are made
     * anew, as this test's application has its own files.
     */
    public static Context hostContext() {
        // Services cached for an earlier test's context would otherwise be reused; this relies on
        // ServiceLocator keeping them in a static map field named instances.
        try {
            Field instances = ServiceLocator.class.getDeclaredField("instances");
            instances.setAccessible(true);
            ((Map<?, ?>) instances.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Context context = RuntimeEnvironment.getApplication();
        AdRuntime.context = context;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, so code that checks for a network goes on.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return context;
    }

    /** What the log caches have written and not yet archived. */
    public static String workLog() {
        StringBuilder log = new StringBuilder();
        // listFiles gives null while the directory does not exist yet; that reads as an empty log.
        File[] files = new File(AdRuntime.context.getFilesDir(), "work").listFiles();
        for (File file : files == null ? new File[0] : files) {
            try {
                log.append(Files.readString(file.toPath()));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return log.toString();
    }

    /** Runs the main looper and lets background work go on until the condition holds. */
    public static void await(BooleanSupplier condition) {
        // Gives up after 10 seconds; fail throws, which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idleFor(20);
        }
    }

    /** Runs the main looper for a while, with background work going on. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Runs at least once, so even 0 milliseconds drains the looper; the 5 ms sleeps let other
        // threads run.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
        // Runs what was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
