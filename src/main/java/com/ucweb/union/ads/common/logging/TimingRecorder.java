/*
 * Records named start times and turns them into durations in milliseconds, stored as strings in
 * the order the names were first marked.
 */
package com.ucweb.union.ads.common.logging;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TimingRecorder {
    /**
     * Marking a name again updates its time but keeps its first position, so marks a at 1000, b at
     * 1500 and a at 2000 give a duration of -500 for a.
     */
    private final Map<String, Long> startTimes = new LinkedHashMap<>();
    public final Map<String, String> durations = new LinkedHashMap<>();

    // Each mark lasts until the next one; the last mark lasts until now.
    public final void computeDurations() {
        long stopTime = System.currentTimeMillis();
        Map.Entry<String, Long> previousEntry = null;
        for (Map.Entry<String, Long> entry : startTimes.entrySet()) {
            if (previousEntry != null) {
                // For example, a at 1000, b at 1500 and a stop at 1800 give a=500 and b=300.
                durations.put(previousEntry.getKey(), Long.toString(entry.getValue() - previousEntry.getValue()));
            }
            previousEntry = entry;
        }
        if (previousEntry != null) {
            durations.put(previousEntry.getKey(), Long.toString(stopTime - previousEntry.getValue()));
        }
        startTimes.clear();
    }

    public final void markStart(String name) {
        startTimes.put(name, System.currentTimeMillis());
    }
}
