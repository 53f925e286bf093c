package com.jirbo.adcolony;

/** Stand-in for the AdColony SDK, not the real one (see README): a zone is never active unless a test made it so. */
public interface AdColonyAdListener {
    void onAdColonyAdStarted(AdColonyAd ad);

    void onAdColonyAdAttemptFinished(AdColonyAd ad);
}
