package com.jirbo.adcolony;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for the AdColony SDK, not the real one (see README): a zone is never active unless a test made it so. */
public final class AdColony {
    private static final Set<String> configured = new HashSet<>();
    private static final Set<String> filled = new HashSet<>();

    private AdColony() {
    }

    /**
     * The context, clientOptions and appId are ignored here, unlike in AdColony.
     */
    public static synchronized void configure(Context context, String clientOptions, String appId, String... zoneIds) {
        for (String zone : zoneIds) {
            configured.add(zone);
        }
    }

    /** Test hook: the zone has a video ready. */
    public static synchronized void fillZone(String zoneId) {
        filled.add(zoneId);
    }

    /** "active" for a configured zone with a video ready, else "unknown" or "loading". */
    public static synchronized String statusForZone(String zoneId) {
        if (!configured.contains(zoneId)) {
            return "unknown";
        }
        return filled.contains(zoneId) ? "active" : "loading";
    }

    static synchronized boolean play(String zoneId) {
        return filled.remove(zoneId);
    }
}
