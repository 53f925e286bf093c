package com.ucweb.union.ads;

import android.content.Context;

import com.ucweb.union.ads.manager.AdManager;
import com.ucweb.union.ads.mediation.MediationAd;
import com.ucweb.union.ads.mediation.controller.AdController;
import com.ucweb.union.base.component.TaskRunner;
import com.ucweb.union.base.params.AdParams;

import java.util.UUID;

/**
 * A public ad as its controller sees it, as NativeTemplateAd has one: its id is the ad type, '/'
 * and a random UUID, and it tells the app's listener what the controller reports.
 */
abstract class AdSlot<C extends AdController<?>> implements MediationAd {
    final String adId;
    private final String type;
    private final Ad ad;
    private final Context context;
    private final Class<C> controllerType;
    private AdRequest request;
    AdListener listener;
    C controller;

    /** Registers with AdManager, which hands over the controller of the ad type. */
    AdSlot(Ad ad, String type, Context context, Class<C> controllerType) {
        this.ad = ad;
        this.type = type;
        this.context = context;
        this.controllerType = controllerType;
        this.adId = type + "/" + UUID.randomUUID();
        // AdManager sees this slot before any subclass body or field assignment has run.
        AdManager.getInstance().register(this);
    }

    @Override
    public final void controller(AdController controller) {
        // A controller of another type is ignored. The slot keeps its previous controller, and
        // while that is null, load reports error 1002.
        if (controllerType.isInstance(controller)) {
            this.controller = controllerType.cast(controller);
        }
    }

    /** As NativeTemplateAd.loadAd: a missing request or controller is reported after the call. */
    final void load(AdRequest request) {
        // Posting keeps the error from reaching the listener inside loadAd. 1002 is the code of
        // AdError.INTERNAL_ERROR, here with this slot's id in the message.
        if (request == null || controller == null) {
            TaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    onAdError(new AdError(1002, "Ad[" + adId + "]Invalid request/controller"));
                }
            });
            return;
        }
        // The request is stored before the controller loads, because placementId() and
        // requestOptions() read it and throw NullPointerException while it is null.
        this.request = request;
        controller.loadAd(adId);
    }

    /** The ad's content is ready, before the app hears of it. */
    abstract void loaded();

    @Override
    public final String adId() {
        return adId;
    }

    @Override
    public final String adType() {
        return type;
    }

    @Override
    public final String placementId() {
        return request.params.get(101, null);
    }

    @Override
    public final Context context() {
        return context;
    }

    @Override
    public final AdParams requestOptions() {
        return request.params;
    }

    @Override
    public final void onAdLoaded() {
        // loaded() runs first, so the view or assets exist by the time the app's listener runs.
        loaded();
        if (listener != null) {
            listener.onAdLoaded(ad);
        }
    }

    @Override
    public final void onAdError(AdError error) {
        // Without a listener an event is dropped, not kept for later.
        if (listener != null) {
            listener.onAdError(ad, error);
        }
    }

    @Override
    public final void onAdShowed() {
        if (listener != null) {
            listener.onAdShowed(ad);
        }
    }

    @Override
    public final void onAdClicked() {
        if (listener != null) {
            listener.onAdClicked(ad);
        }
    }

    @Override
    public final void onAdClosed() {
        if (listener != null) {
            listener.onAdClosed(ad);
        }
    }
}
