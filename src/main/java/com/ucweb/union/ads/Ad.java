package com.ucweb.union.ads;

/**
 * An ad that the app loads with a request and hears about through its listener.
 */
public interface Ad {
    /**
     * The result comes through the listener, not as a return value.
     */
    void loadAd(AdRequest request);

    void setAdListener(AdListener listener);
}
