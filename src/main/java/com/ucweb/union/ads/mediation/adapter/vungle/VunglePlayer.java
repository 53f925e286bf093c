package com.ucweb.union.ads.mediation.adapter.vungle;

import android.content.Context;

import com.ucweb.union.ads.mediation.config.model.AdConfig;
import com.vungle.publisher.VunglePub;

/**
 * Sets up the Vungle SDK for the config's app, so that an ad starts loading.
 */
final class VunglePlayer implements Runnable {
    private final Context context;
    private final AdConfig config;

    VunglePlayer(Context context, AdConfig config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public void run() {
        VunglePub.getInstance().init(context, config.getString("app_id"));
    }
}
