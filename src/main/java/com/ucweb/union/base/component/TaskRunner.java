package com.ucweb.union.base.component;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public final class TaskRunner {
    private TaskRunner() {
    }

    private static Handler handler() {
        // A new handler on each call; all share the main looper's queue.
        return new Handler(Looper.getMainLooper());
    }

    public static void post(Runnable r) {
        handler().post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        handler().postDelayed(r, delayMillis);
    }
}
