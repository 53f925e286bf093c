/*
 * Buffers log lines per id and drives each file cache through messages on the cache's own bus.
 * appendPart puts a line into the cache's buffer when the cache is stopped, and into pendingParts
 * otherwise. It wakes the cache with a message unless the cache is already registered. The cache
 * answers with a BusEvent. On -100 the scheduler replays pendingParts and on -101 it does nothing
 * extra, and both hand the cache to LogManager. On -102 it schedules a one-minute alarm that later
 * marks the cache as closing.
 */
package com.ucweb.union.ads.common.logging;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.ucweb.union.ads.AdRuntime;
import com.ucweb.union.ads.common.cache.FileCacheBase;
import com.ucweb.union.base.component.AbstractAlarmReceiver;
import com.ucweb.union.base.component.TaskRunner;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.event.message.EventMessage;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.storage.BusEvent;
import com.ucweb.union.storage.LogFileCache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

class LogRetryScheduler {
    /**
     * Built from the class name and given to tickReceiver, so the alarm set on -102 reaches
     * onAlarm.
     */
    private static final String WRITE_TICK_ACTION = LogRetryScheduler.class.getName() + ".WriteTick";
    private final EventBus bus;
    /**
     * Registered caches by id, filled by LogManager.registerAdapter; ids missing here are ignored
     * by appendPart and by cache events.
     */
    final Map<String, FileCacheBase> adapters;
    /**
     * Lines held back while a cache is not stopped; the list for an id is created at registration,
     * which the else branch of appendPart relies on.
     */
    final Map<String, List<String>> pendingParts;
    /**
     * Ids whose cache reported -102 and now wait for the alarm; an id is removed on -100 or -101,
     * and the set is cleared after each alarm.
     */
    final Set<String> pendingIds;
    private final AbstractAlarmReceiver tickReceiver = new AbstractAlarmReceiver(WRITE_TICK_ACTION) {
        @Override
        protected final void onAlarm() {
            // Each waiting cache is marked closing and woken with message 8, unless it is already
            // registered on its bus, in which case only the flag changes.
            for (String id : pendingIds) {
                if (adapters.containsKey(id)) {
                    LogFileCache fixedLogAdapter = adapters.get(id);
                    fixedLogAdapter.closing = true;
                    EventBus adapterBus = fixedLogAdapter.getEventBus();
                    if (!adapterBus.isRegistered(fixedLogAdapter)) {
                        adapterBus.register(fixedLogAdapter);
                        adapterBus.post(new EventMessage(fixedLogAdapter, 8, 0));
                    }
                }
            }
            pendingIds.clear();
        }
    };

    public LogRetryScheduler(EventBus bus) {
        this.bus = bus;
        adapters = new HashMap<>();
        pendingParts = new HashMap<>();
        pendingIds = new HashSet<>();
    }

    public final void appendPart(final String id, final String part, final boolean immediate) {
        if (adapters.containsKey(id)) {
            // The work runs through TaskRunner, so appendPart returns before the line reaches the
            // cache.
            TaskRunner.post(new Runnable() {
                @Override
                public final void run() {
                    LogFileCache fixedLogAdapter = adapters.get(id);
                    boolean stop = fixedLogAdapter.stopped;
                    if (stop) {
                        fixedLogAdapter.buffer.add(part);
                        // closing only moves from false to true here; once set, a later
                        // non-immediate line does not clear it.
                        if (!fixedLogAdapter.closing) {
                            fixedLogAdapter.closing = immediate;
                        }
                        EventBus adapterBus = fixedLogAdapter.getEventBus();
                        // Only an unregistered cache is woken with message 4; a registered one
                        // gets no second message, and the line simply waits in buffer.
                        if (!adapterBus.isRegistered(fixedLogAdapter)) {
                            adapterBus.register(fixedLogAdapter);
                            adapterBus.post(new EventMessage(fixedLogAdapter, 4, 0));
                        }
                    } else {
                        // Parts collected here are joined and sent back through appendPart when
                        // the cache reports -100.
                        pendingParts.get(id).add(part);
                        EventBus adapterBus = fixedLogAdapter.getEventBus();
                        if (!adapterBus.isRegistered(fixedLogAdapter)) {
                            adapterBus.register(fixedLogAdapter);
                            adapterBus.post(new EventMessage(fixedLogAdapter, 1, 0));
                        }
                    }
                }
            });
        }
    }

    public void onEventMainThread(BusEvent busEvent) {
        FileCacheBase fileCacheBase = null;
        if (busEvent.data instanceof FileCacheBase) {
            fileCacheBase = (FileCacheBase) busEvent.data;
        }
        if (fileCacheBase != null) {
            String id = null;
            // The id is found by identity, not equals, so only the exact registered instance
            // matches; events from other caches leave id null and are ignored.
            for (Map.Entry<String, FileCacheBase> entry : adapters.entrySet()) {
                if (entry.getValue() == fileCacheBase) {
                    id = entry.getKey();
                    break;
                }
            }
            if (!StringUtils.isEmpty(id)) {
                switch (busEvent.what) {
                    // Pending parts for the id are joined in order, cleared and appended again. The
                    // case then falls through to the -101 break.
                    case -100:
                        if (pendingParts.containsKey(id) && !pendingParts.get(id).isEmpty()) {
                            List<String> pending = pendingParts.get(id);
                            StringBuilder builder = new StringBuilder();
                            for (String part : pending) {
                                builder.append(part);
                            }
                            pending.clear();
                            appendPart(id, builder.toString(), false);
                        }
                    case -101:
                        break;
                    // ELAPSED_REALTIME matches the elapsedRealtime base and does not wake the device.
                    // Cancelling first means a repeated failure pushes the single retry out instead
                    // of stacking alarms.
                    case -102:
                        // retry the write after one minute
                        pendingIds.add(id);
                        // The intent carries only the action, so every -102 for any id maps to one
                        // shared alarm, and all ids in pendingIds are handled when it fires.
                        Intent intent = new Intent();
                        intent.setAction(WRITE_TICK_ACTION);
                        long delayMills = TimeUnit.MINUTES.toMillis(1L);
                        Context context = AdRuntime.context;
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        context.registerReceiver(tickReceiver, tickReceiver.filter);
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        alarmManager.cancel(pendingIntent);
                        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delayMills, pendingIntent);
                        return;
                    // Any other code changes no state and reports nothing to LogManager.
                    default:
                        return;
                }
                // Reached only from -100 and -101: the id no longer waits for a retry, and
                // LogManager is asked to consider an upload.
                pendingIds.remove(id);
                bus.post(new AdapterEntry(id, fileCacheBase));
            }
        }
    }

    /**
     * Carries the id and cache from a reported write to LogManager.onEvent over the manager's bus.
     */
    public static final class AdapterEntry {
        public final String id;
        public final FileCacheBase adapter;

        public AdapterEntry(String id, FileCacheBase adapter) {
            this.id = id;
            this.adapter = adapter;
        }
    }
}
