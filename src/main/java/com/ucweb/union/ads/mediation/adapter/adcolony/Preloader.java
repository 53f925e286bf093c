package com.ucweb.union.ads.mediation.adapter.adcolony;

import android.content.Context;

import com.jirbo.adcolony.AdColony;
import com.ucweb.union.ads.mediation.config.model.AdConfig;

/**
 * Sets up the AdColony SDK for the config's app and zone, so that the zone starts loading.
 */
final class Preloader implements Runnable {
    private final Context context;
    private final AdConfig config;

    Preloader(Context context, AdConfig config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public void run() {
        AdColony.configure(context, "store:google", config.getString("app_id"), config.getString("placement_id"));
    }
}
