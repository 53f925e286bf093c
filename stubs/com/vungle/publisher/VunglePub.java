package com.vungle.publisher;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in for the Vungle SDK, not the real one (see README): no ad is playable unless a test made one so. */
public final class VunglePub {
    private static final VunglePub INSTANCE = new VunglePub();

    private final List<EventListener> listeners = new ArrayList<>();
    private String appId;
    private boolean playable;

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String appId) {
        this.appId = appId;
    }

    public synchronized void setEventListeners(EventListener... eventListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(eventListeners));
    }

    /** Test hook: an ad becomes playable. */
    public synchronized void fillNext() {
        playable = true;
        for (EventListener listener : listeners) {
            listener.onAdPlayableChanged(true);
        }
    }

    public synchronized boolean isAdPlayable() {
        return appId != null && playable;
    }

    public synchronized void playAd() {
        for (EventListener listener : listeners) {
            if (isAdPlayable()) {
                listener.onAdStart();
            } else {
                listener.onAdUnavailable("No ad playable");
            }
        }
        playable = false;
    }

    /** Test hook: the shown ad ends. */
    public synchronized void endAd() {
        // Only onAdEnd fires here, while the Vungle SDK also reports onVideoView.
        for (EventListener listener : listeners) {
            listener.onAdEnd(true);
        }
    }
}
