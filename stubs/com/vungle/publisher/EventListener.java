package com.vungle.publisher;

/** Stand-in for the Vungle SDK, not the real one (see README): no ad is playable unless a test made one so. */
public interface EventListener {
    void onAdEnd(boolean wasSuccessfulView);

    void onAdPlayableChanged(boolean isAdPlayable);

    void onAdStart();

    void onAdUnavailable(String reason);

    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);
}
