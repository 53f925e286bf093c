package com.ucweb.union.ads;

import java.util.ArrayList;
import java.util.List;

/** Records what an ad's listener hears, in order. */
public final class RecordingListener implements AdListener {
    /**
     * One word per event, or "error:code:message" for errors; tests compare these as exact
     * strings.
     */
    public final List<String> calls = new ArrayList<>();

    @Override
    public void onAdLoaded(Ad ad) {
        calls.add("loaded");
    }

    @Override
    public void onAdError(Ad ad, AdError error) {
        calls.add("error:" + error.getErrorCode() + ":" + error.getErrorMessage());
    }

    @Override
    public void onAdShowed(Ad ad) {
        calls.add("showed");
    }

    @Override
    public void onAdClicked(Ad ad) {
        calls.add("clicked");
    }

    @Override
    public void onAdClosed(Ad ad) {
        calls.add("closed");
    }
}
