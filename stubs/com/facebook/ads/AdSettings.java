package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for the Facebook Audience Network SDK, not the real one (see README): every load ends in no fill unless a test asked for a fill. */
public final class AdSettings {
    static final Set<String> testDevices = new HashSet<>();

    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }
}
