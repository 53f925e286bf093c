package com.ucweb.union.base.task;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Background executor for disk and network work.
 */
public final class TaskExecutor {
    public static final Executor executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "union-task");
            // Daemon threads do not keep the JVM alive; the pool grows as needed and reuses idle
            // threads.
            thread.setDaemon(true);
            return thread;
        }
    });

    private TaskExecutor() {
    }
}
