/*
 * Runs the post-load steps for an overlay ad as a small state machine driven by messages on the
 * manager's event bus. start() registers the task and posts step 1, and onEventMainThread then
 * runs steps in a loop until one leaves the state at 0. Step 2 attaches an AdMarkView unless the
 * advertiser is "union". Step 3 unregisters the task and reports the outcome for placementId to
 * the manager.
 */
package com.ucweb.union.ads.mediation.assemble;

import android.content.Context;

import com.ucweb.union.ads.mediation.adapter.OverlayAdapter;
import com.ucweb.union.ads.mediation.ui.AdMarkView;
import com.ucweb.union.base.event.message.EventMessage;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.params.AdParams;

public final class InterstitialAssembleTask extends BaseMediationTask<OverlayAdapter> {
    /**
     * Next step to run; each pass of the loop resets it to 0 first, so a step that sets no next
     * step ends the loop.
     */
    private int state;

    public InterstitialAssembleTask(RequestListener listener, String placementId, OverlayAdapter adapter, Context context, AdParams settings) {
        super(listener, placementId, adapter, context, settings);
    }

    @Override
    public final void start() {
        // Posts the first step only if the task is not registered yet, which keeps a second start() from running
        // the steps again.
        final EventBus eventBus = manager.getEventBus();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
            eventBus.post(new EventMessage(this, 1, 0));
        }
    }

    public final void onEventMainThread(EventMessage msg) {
        // Ignores messages for other tasks. Resumes at step msg.what with result msg.arg1.
        if (msg.isFor(this)) {
            state = msg.what;
            int rst = msg.arg1;

            // Trace: a message carrying (1, 0) runs step 1, then 2, then 3 in one call and ends
            // with onAssembled. A result of 1 would stop the loop early and leave the task
            // registered, so a later message could resume at the step it carries.
            do {
                int lastState = state;
                state = 0;
                switch (lastState) {
                    case 1:
                        state = 2;
                        rst = 0;
                        break;
                    case 2:
                        tracker.markStart("ad_mark");
                        final String adv = adapter.getAdvertiser();
                        // getAdvertiser must not return null, because a switch on a null String
                        // throws NullPointerException.
                        switch (adv) {
                            case "union":
                                // Union 广告无图标
                                state = 3;
                                rst = 0;
                                break;
                            default:
                                // 其他广告商
                                final AdMarkView markView = new AdMarkView(context);
                                adapter.attachMark(markView);
                                state = 3;
                                rst = 0;
                                break;
                        }
                        break;
                    case 3:
                        tracker.computeDurations();
                        manager.getEventBus().unregister(this);
                        switch (rst) {
                            case 0:
                                manager.onAssembled(placementId);
                                break;
                            default:
                                manager.onAssembleFailed(placementId,failureLog + "[Interstitial assemble task failed]");
                                break;
                        }
                        break;
                    default:
                        break;
                }

                if (rst == 1) {
                    break;
                }
            } while (state != 0);
        }
    }
}
