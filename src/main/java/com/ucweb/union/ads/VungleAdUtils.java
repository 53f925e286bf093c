package com.ucweb.union.ads;

import com.vungle.publisher.VunglePub;

/**
 * Whether the Vungle SDK is in the app.
 */
public final class VungleAdUtils {
    private VungleAdUtils() {
    }

    public static boolean checkInterstitial() {
        try {
            // getName() is never null; a missing class throws NoClassDefFoundError instead.
            return VunglePub.class.getName() != null;
        } catch (NoClassDefFoundError e) {
            return false;
        }
    }
}
