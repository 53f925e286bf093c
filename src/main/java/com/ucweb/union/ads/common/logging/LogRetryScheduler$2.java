package com.ucweb.union.ads.common.logging;

import com.ucweb.union.base.component.AlarmTicker$AbstractAlarmReceiver;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.event.message.EventMessage;
import com.ucweb.union.storage.LogFileCache;

/**
 * Receiver for the one-minute retry alarm. When it fires, each remembered id is pushed to its
 * adapter as a closing write.
 */
final class LogRetryScheduler$2 extends AlarmTicker$AbstractAlarmReceiver {
    private LogRetryScheduler outer;

    LogRetryScheduler$2(LogRetryScheduler outer, String... action) {
        super(action);
        this.outer = outer;
    }

    @Override
    protected final void onAlarm() {
        String tag = LogRetryScheduler.TAG;
        (new Object[1])[0] = Integer.valueOf(outer.pendingIds.size());
        for (String id : outer.pendingIds) {
            if (outer.adapters.containsKey(id)) {
                LogFileCache fixedLogAdapter = outer.adapters.get(id);
                // A retry always forces closing, whatever flag the parts were appended with.
                fixedLogAdapter.closing = true;
                EventBus adapterBus = fixedLogAdapter.getEventBus();
                if (!adapterBus.isRegistered(fixedLogAdapter)) {
                    adapterBus.register(fixedLogAdapter);
                    adapterBus.post(new EventMessage(fixedLogAdapter, 8, 0));
                }
            }
        }
        // Cleared after the loop, because removing inside the for-each would throw. Ids without an
        // adapter are dropped as well.
        outer.pendingIds.clear();
    }
}
