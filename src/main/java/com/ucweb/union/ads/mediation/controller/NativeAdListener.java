/*
 * Controls native ads and lets host code report impressions and clicks through local broadcasts.
 * On a placement's first load, an ImpressionReceiver is created and registered by reflection for
 * two actions that end in the placement id, and removeAdapter unregisters it and drops it. The
 * receiver finds the adapter in this controller's adapters map and records the event only for
 * placements configured with mode 2. registerView binds a container to one placement's adapter
 * after clearing that adapter's earlier view and any other adapter bound to the same container.
 */
package com.ucweb.union.ads.mediation.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdRuntime;
import com.ucweb.union.ads.common.cache.CacheManager;
import com.ucweb.union.ads.mediation.MediationAd;
import com.ucweb.union.ads.mediation.adapter.NativeAdapter;
import com.ucweb.union.ads.mediation.assemble.RequestListener;
import com.ucweb.union.ads.mediation.factory.AdFactory;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.params.AdParams;
import com.ucweb.union.base.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class NativeAdListener extends AdController<NativeAdapter> implements RequestListener {
    /**
     * Receivers are keyed by placement id, added on a placement's first load and removed by
     * removeAdapter.
     */
    private final Map<String, ImpressionReceiver> receivers = new HashMap<>();

    public NativeAdListener(EventBus eventBus, CacheManager cacheManager, AdFactory<NativeAdapter> factory) {
        super(eventBus, cacheManager, factory);
    }

    @Override
    protected final void onAdError(String placementId, MediationAd ad, AdError error) {
        NativeAdapter adapter = adapters.get(placementId);
        AdRuntime.pegProduct("native_fail", ad.placementId(), adapter != null ? adapter.getAdvertiser() : "N/A", error.getErrorCode());
        super.onAdError(placementId, ad, error);
    }

    @Override
    protected final void onAdLoaded(String placementId, MediationAd ad) {
        // A repeat load of the same placement keeps the existing receiver, so the receiver is not
        // registered twice.
        if (!receivers.containsKey(placementId)) {
            ImpressionReceiver receiver = new ImpressionReceiver(placementId, this);
            if (receiver.broadcastManager != null) {
                try {
                    IntentFilter intentFilter = new IntentFilter();
                    // Each action is a fixed prefix, a colon and the placement id, which is the
                    // form onReceive splits apart.
                    intentFilter.addAction("com.ucweb.union.ads.native.impression:" + receiver.placementId);
                    intentFilter.addAction("com.ucweb.union.ads.native.click:" + receiver.placementId);
                    // LocalBroadcastManager is reached by reflection so the support library stays optional
                    AdRuntime.invoke(
                            receiver.broadcastManager,
                            receiver.broadcastManager.getClass(),
                            "registerReceiver",
                            new Class[]{BroadcastReceiver.class, IntentFilter.class},
                            receiver,
                            intentFilter);
                } catch (Throwable ignore) {
                }
            }
            // The receiver is stored even when no broadcast manager was found or registration
            // threw, so later loads do not retry until removeAdapter clears the entry.
            receivers.put(placementId, receiver);
        }
        super.onAdLoaded(placementId, ad);
    }

    @Override
    protected final void removeAdapter(String placementId) {
        // The entry is removed before unregistering, so a failed unregister still leaves the
        // placement free to get a new receiver on its next load.
        ImpressionReceiver receiver = receivers.remove(placementId);
        if (receiver != null && receiver.broadcastManager != null) {
            try {
                AdRuntime.invoke(
                        receiver.broadcastManager,
                        receiver.broadcastManager.getClass(),
                        "unregisterReceiver",
                        new Class[]{BroadcastReceiver.class},
                        receiver);
            } catch (Throwable ignore) {
            }
        }
    }

    public final void registerView(String placementId, ViewGroup container, View... mediaViews) {
        NativeAdapter ad = adapters.get(placementId);
        if (ad != null) {
            if (ad.getView() != null) {
                Log.w("Native", "Native Ad already registered with a View. Auto unregistering and proceeding.");
                ad.clearView();
            }

            // A container may back only one adapter, so any other placement whose view is this
            // same container has its view cleared first.
            for (Map.Entry<String, NativeAdapter> entry : adapters.entrySet()) {
                if (!entry.getKey().equals(placementId)) {
                    NativeAdapter registered = entry.getValue();
                    if (container == registered.getView()) {
                        Log.w("Native", "View already registered with a NativeAd. Auto unregistering and proceeding.");
                        registered.clearView();
                    }
                }
            }

            // Only a weak reference to the container is kept, so the adapter does not keep the
            // view alive.
            ad.viewRef = new WeakReference<>(container);
            ad.registerViews(container, mediaViews);
        }
    }

    public final AdParams getAdData(String placementId) {
        return adapters.get(placementId).getData();
    }

    static final class ImpressionReceiver extends BroadcastReceiver {
        final String placementId;
        final Object broadcastManager;
        private final NativeAdListener owner;

        public ImpressionReceiver(String placementId, NativeAdListener owner) {
            this.placementId = placementId;
            this.owner = owner;
            // The manager is fetched by reflection through the static getInstance with the runtime
            // context. The result is null-checked by onAdLoaded and removeAdapter, and when it is
            // null the receiver is kept but never registered.
            this.broadcastManager = AdRuntime.invokeStatic(
                    "android.support.v4.content.LocalBroadcastManager",
                    "getInstance",
                    new Class[]{Context.class},
                    AdRuntime.context);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (!StringUtils.isEmpty(action)) {
                    // For example "com.ucweb.union.ads.native.click:p1" splits into the click
                    // prefix and "p1". A placement id that itself contains a colon gives more than
                    // two parts, and the broadcast is then ignored.
                    String[] split = action.split(":");
                    if (split.length == 2) {
                        // The adapter is looked up by the id in the action, not by this receiver's
                        // own placementId, and an unknown id is ignored.
                        NativeAdapter adapter = owner.adapters.get(split[1]);
                        if (adapter != null) {
                            // Only placements whose config mode is 2 may record events this way;
                            // NativeFactory builds mode 2 union adapters only when the support
                            // library class loads.
                            if (adapter.config.getInt("mode") != 2) {
                                Log.w("Native", "Sending local broadcast is not allow for this placement id.");
                                return;
                            }
                            switch (split[0]) {
                                case "com.ucweb.union.ads.native.impression":
                                    adapter.recordImpression();
                                    break;
                                case "com.ucweb.union.ads.native.click":
                                    adapter.recordClick();
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }
}
