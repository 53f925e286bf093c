package com.ucweb.union.ads.common.logging;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TimingRecorder {
    private final Map<String, Long> startTimes = new LinkedHashMap<>();
    public final Map<String, String> durations = new LinkedHashMap<>();

    // Each mark lasts until the next one; the last mark lasts until now.
    public final void computeDurations() {
        Map.Entry entry;
        long stopTime = System.currentTimeMillis();
        Map.Entry<String, Long> previousEntry = null;
        Iterator<Map.Entry<String, Long>> localIterator = startTimes.entrySet().iterator();
        do
        {
            if (!localIterator.hasNext())
            {
                break;
            }
            entry = localIterator.next();
            if (previousEntry == null)
            {
                previousEntry = entry;
                continue;
            }
            // A mark lasts from its own start to the next mark's start; marks at 100 and 250 give
            // the first mark 150.
            durations.put((String)previousEntry.getKey(), Long.toString((Long)entry.getValue() - (Long)previousEntry.getValue()));
            previousEntry = entry;
        } while (true);
        // Skipped when nothing was marked, so an empty recorder adds no durations.
        if (previousEntry != null) {
            durations.put((String)previousEntry.getKey(), Long.toString(stopTime - (Long)previousEntry.getValue()));
        }
        // Clearing starts a new round. Durations are kept, and a later round overwrites them by
        // name.
        startTimes.clear();
        return;
    }

    public final void markStart(String name) {
        // Re-marking a name replaces its time but keeps its first insertion position in the map.
        startTimes.put(name, System.currentTimeMillis());
    }
}
