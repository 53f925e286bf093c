package com.ucweb.union.ads.mediation.assemble;

import android.content.Context;

import com.ucweb.union.ads.mediation.adapter.ViewAdapter;
import com.ucweb.union.ads.mediation.ui.AdMarkView;
import com.ucweb.union.base.event.message.EventMessage;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.params.AdParams;

/**
 * Step machine for banners. Step 1 goes to 2, which attaches an ad mark unless the advertiser is
 * "union". Step 3 then reports the result to the manager.
 */
public final class BannerAssembleTask extends BaseMediationTask<ViewAdapter> {
    private int state;

    public BannerAssembleTask(RequestListener listener, String placementId, ViewAdapter adapter, Context context, AdParams settings) {
        super(listener, placementId, adapter, context, settings);
    }

    @Override
    public final void start() {
        // The first message is posted only when the task is not registered yet, so a repeated start() does not
        // run the steps twice.
        final EventBus eventBus = manager.getEventBus();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
            eventBus.post(new EventMessage(this, 1, 0));
        }
    }

    public final void onEventMainThread(EventMessage msg) {
        // Messages for other tasks are ignored. msg.what is read as the step to resume at
        // and msg.arg1 as the result.
        if (msg.isFor(this)) {
            state = msg.what;
            int rst = msg.arg1;

            do {
                int lastState = state;
                // Each pass clears state first, so the loop ends unless the case picks a next
                // step.
                state = 0;
                switch (lastState) {
                    case 1:
                        state = 2;
                        rst = 0;
                        break;
                    case 2:
                        tracker.markStart("ad_mark");
                        final String adv = adapter.getAdvertiser();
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
                        // The task unregisters before the manager is told, so this step ends the
                        // task's handling. Only a result of 0 counts as assembled; any other value
                        // is reported as a failure.
                        manager.getEventBus().unregister(this);
                        switch (rst) {
                            case 0:
                                manager.onAssembled(placementId);
                                break;
                            default:
                                manager.onAssembleFailed(placementId,failureLog + "[Banner assemble task failed]");
                                break;
                        }
                        break;
                    default:
                        break;
                }

                // A result of 1 stops the loop without finishing. A later message has to resume
                // it.
                if (rst == 1) {
                    break;
                }
            } while (state != 0);
        }
    }
}
