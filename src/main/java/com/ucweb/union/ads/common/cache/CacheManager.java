package com.ucweb.union.ads.common.cache;

import com.ucweb.union.ads.AdRuntime;
import com.ucweb.union.ads.common.request.RequestTask;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.task.TaskExecutor;
import com.ucweb.union.http.HttpClient2;
import com.ucweb.union.http.HttpRequest;
import com.ucweb.union.http.IoException;

/**
 * Runs config requests in the background, only when their cached answer is due, and posts a
 * {@link Result} on the bus when each is done.
 */
public final class CacheManager {
    private final EventBus bus;
    private final HttpClient2 client;

    public CacheManager(EventBus bus, HttpClient2 client) {
        this.bus = bus;
        this.client = client;
    }

    public void execute(final RequestTask task) {
        TaskExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = true;
                if (task.needsRefresh()) {
                    HttpRequest request = task.buildRequest();
                    try {
                        success = task.handleResponse(client.newCall(request).execute());
                    } catch (IoException e) {
                        task.onError(request, e);
                        success = false;
                    }
                }
                AdRuntime.log("CacheManager", "Task[%s] done: %s", task.getName(), success);
                bus.post(new Result(task, success));
            }
        });
    }

    /** A task is done: success is false when a due answer could not be fetched or used. */
    public static final class Result {
        public final RequestTask task;
        public final boolean success;

        Result(RequestTask task, boolean success) {
            this.task = task;
            this.success = success;
        }
    }
}
