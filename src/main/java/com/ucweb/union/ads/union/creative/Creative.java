/*
 * Base for an ad creative that supplies its view and is released when the ad is destroyed. Its
 * nested Callback ties a creative to the owning ClassicAd and passes success, error and click on
 * to that ad's listener.
 */
package com.ucweb.union.ads.union.creative;

import android.view.View;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.common.logging.LogManager;
import com.ucweb.union.ads.common.log.BaseEvent;
import com.ucweb.union.ads.union.tracking.ClickTracker;
import com.ucweb.union.base.component.TaskRunner;

public abstract class Creative {
    public AdData adData;
    public Callback callback;

    public Creative(AdData data, Callback cb) {
        this.adData = data;
        this.callback = cb;
    }

    public abstract View getView();

    public void release() {
    }

    public static final class Callback {
        ClassicAd owner;

        Callback(ClassicAd creative) {
            this.owner = creative;
        }

        public final void notifySuccess() {
            this.owner.listener.onLoaded(this.owner);
        }

        public final void notifyError(AdError error) {
            this.owner.listener.onError(error);
        }

        /**
         * Tags each logged event with the placement id from the owner's config, under the key pub.
         */
        public final void reportEvent(String action, BaseEvent event) {
            event.addParam("pub", this.owner.config.get("placement_id"));
            LogManager.instance.log(action, event);
        }

        /**
         * Click tracking is sent at once, while onClick is posted through TaskRunner; with no
         * adData, neither happens.
         */
        public final void notifyClicked() {
            final ClassicAd ad = this.owner;
            if (ad.adData != null) {
                ClickTracker.track(ad.adData.getClickUrl());
                TaskRunner.post(new ClassicAdFinishTask(ad));
            }
        }
    }
}
