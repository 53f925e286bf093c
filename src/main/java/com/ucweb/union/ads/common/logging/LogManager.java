/*
 * Routes log events into per-id file caches and decides when each cache is uploaded. log turns an
 * event into one text line and hands it to LogRetryScheduler, while registerAdapter ties an id to
 * a cache and records the log key and request type that LogSender needs. After a cache reports a
 * write, the scheduler posts an AdapterEntry on the shared bus. onEvent then checks the cache's
 * priority and stored time before queueing a LogUpload and starting the sender. An id must be
 * registered before log is called, or appendPart drops its lines.
 */
package com.ucweb.union.ads.common.logging;

import com.ucweb.union.ads.AdRuntime;
import com.ucweb.union.ads.common.cache.FileCacheBase;
import com.ucweb.union.ads.common.cache.LogStorage;
import com.ucweb.union.ads.common.log.BaseEvent;
import com.ucweb.union.ads.common.logging.log.LogUpload;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.event.message.EventMessage;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.util.StringUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public final class LogManager {
    public static LogManager instance;
    private final EventBus bus;
    private final LogRetryScheduler retryScheduler;
    private final LogSender sender;

    public LogManager(EventBus eventBus) {
        bus = eventBus;
        // Registering here is what delivers the AdapterEntry and AppIdEvent posts to the two
        // onEvent methods.
        bus.register(this);
        retryScheduler = new LogRetryScheduler(bus);
        sender = new LogSender(bus);
    }

    public final void log(String id, BaseEvent event) {
        // An existing log_id is kept, so an event logged twice keeps one id; otherwise a random
        // UUID is added before the event is turned into text.
        if (!event.params.containsKey("log_id")) {
            event.addParam("log_id", UUID.randomUUID().toString());
        }
        String entry = event.toString();
        // The line separator makes each event one line in the cache; event.enabled becomes the
        // immediate flag, which can mark the cache as closing.
        retryScheduler.appendPart(id, entry + System.getProperty("line.separator"), event.enabled);
    }

    /**
     * A second registration of an id keeps the first adapter but still refreshes the sender's log
     * key and request type. An empty id registers nothing.
     */
    public final void registerAdapter(String id, Class<? extends FileCacheBase> adapterClass) {
        FileCacheBase adapter = ServiceLocator.get(adapterClass);
        if (!StringUtils.isEmpty(id) && !retryScheduler.adapters.containsKey(id)) {
            retryScheduler.adapters.put(id, adapter);
            retryScheduler.pendingParts.put(id, new ArrayList<>());
            adapter.getEventBus().register(retryScheduler);
        }
        String logKey = adapter.getLogKey();
        Class requestType = adapter.getRequestType();
        if (!StringUtils.isEmpty(id)) {
            sender.logKeys.put(id, logKey);
            sender.adapterClasses.put(id, requestType);
        }
    }

    /**
     * Receives the AdapterEntry that LogRetryScheduler posts after its cache reports -100 or -101.
     */
    public final void onEvent(LogRetryScheduler.AdapterEntry adapterEntry) {
        boolean submit;
        LogStorage preferences = ServiceLocator.get(LogStorage.class);
        String id = adapterEntry.id;
        // The time is read under the adapter id and is 0 when none is stored, so a first check
        // under priority 2048 or 4096 submits.
        long lastFlush = preferences.getPreferences().getLong(id, 0L);
        int priority = adapterEntry.adapter.priority;
        // Priority 1024 always submits, 2048 waits a day since the stored time, 4096 waits an
        // hour, and any other value never submits.
        switch (priority) {
            case 1024:
                submit = true;
                break;
            case 2048:
                // Math.abs lets a clock moved backwards still count as elapsed; with lastFlush 0
                // the gap is far above 86,400,000 ms, so submit is true.
                submit = Math.abs(System.currentTimeMillis() - lastFlush) > TimeUnit.DAYS.toMillis(1);
                break;
            case 4096:
                submit = Math.abs(System.currentTimeMillis() - lastFlush) > TimeUnit.HOURS.toMillis(1);
                break;
            default:
                submit = false;
                break;
        }
        if (submit) {
            FileCacheBase adapter = adapterEntry.adapter;
            // Without network, or without the class and key from registerAdapter, nothing is
            // queued for this entry.
            if (AdRuntime.isNetworkAvailable(AdRuntime.context)
                    && sender.adapterClasses.containsKey(id) && sender.logKeys.containsKey(id)) {
                LogUpload upload = null;
                try {
                    // Request types need a (String, String, FileCacheBase) constructor, which is
                    // called as (id, log key, adapter).
                    Constructor<? extends LogUpload> constructor = sender.adapterClasses.get(id)
                            .getDeclaredConstructor(String.class, String.class, FileCacheBase.class);
                    constructor.setAccessible(true);
                    upload = constructor.newInstance(id, sender.logKeys.get(id), adapter);
                } catch (Throwable e) {
                    // an upload that cannot be created is skipped
                }
                if (upload != null) {
                    sender.queue.offer(upload);
                    // The sender unregisters itself once its queue is empty, so only an idle
                    // sender is registered again and started with message 1; a running one polls
                    // this upload after finishing its current one.
                    if (!sender.bus.isRegistered(sender)) {
                        sender.bus.register(sender);
                        sender.bus.post(new EventMessage(sender, 1, 0));
                    }
                }
            }
        }
    }

    public final void onEvent(LogSender.AppIdEvent appIdEvent) {
        // Stored through putLastTime under the app id reported by the finished upload.
        ServiceLocator.get(LogStorage.class).putLastTime(appIdEvent.appId, System.currentTimeMillis());
    }
}
