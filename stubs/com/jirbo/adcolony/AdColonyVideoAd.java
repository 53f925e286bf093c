package com.jirbo.adcolony;

/** Stand-in for the AdColony SDK, not the real one (see README): a zone is never active unless a test made it so. */
public final class AdColonyVideoAd extends AdColonyAd {
    private final String zoneId;
    private AdColonyAdListener listener;

    public AdColonyVideoAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public AdColonyVideoAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    /** Plays the zone's video, which the stand-in ends at once; the attempt finishes either way. */
    public void show() {
        if (AdColony.play(zoneId)) {
            listener.onAdColonyAdStarted(this);
        }
        listener.onAdColonyAdAttemptFinished(this);
    }
}
