/*
 * Finishes a native ad after loading: it optionally downloads an extra image, attaches the ad
 * mark, then reports to the manager, with each step run from event-bus messages. start() registers
 * the task and posts step 1, and onEventMainThread loops over steps until state is 0. The loop
 * stops early when a step sets the result to 1 because it is waiting for a download, whose
 * delegate posts step 3 to resume. Any step number without its own case goes through handleState,
 * which subclasses override to add their own steps before the final step 5.
 */
package com.ucweb.union.ads.mediation.assemble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ucweb.union.ads.AdRuntime;
import com.ucweb.union.ads.ImageDownloader;
import com.ucweb.union.ads.NativeAdAssets;
import com.ucweb.union.ads.mediation.adapter.NativeAdapter;
import com.ucweb.union.ads.mediation.ui.AdMarkView;
import com.ucweb.union.base.event.message.EventMessage;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.params.AdParams;
import com.ucweb.union.ui.util.DimenUtils;

/**
 * 负责广告数据后期处理的任务, 包含广告码图片下载
 */
public class NativeAssembleTask extends BaseMediationTask<NativeAdapter> {
    /**
     * Padding in pixels, converted once from 3 dp when the class loads.
     */
    private static final int ICON_PADDING_DP = DimenUtils.dpToPx(3.0F);
    /**
     * One delegate serves the image download; both outcomes resume at step 3, and only a non-null
     * drawable creates iconView.
     */
    private final ImageDownloader.Delegate imageDelegate;
    /**
     * Stays null when no image was downloaded, and attachMark then receives null.
     */
    private ImageView iconView;
    /**
     * Package-private so that a subclass's handleState can set the next step for this loop.
     */
    int state;

    public NativeAssembleTask(RequestListener listener, String placementId, NativeAdapter adapter, Context context, AdParams settings) {
        super(listener, placementId, adapter, context, settings);
        imageDelegate = new ImageDownloader.Delegate() {
            private void handleImage(Drawable drawable) {
                if (drawable != null) {
                    iconView = new ImageView(NativeAssembleTask.this.context);
                    iconView.setImageDrawable(drawable);
                    iconView.setBackgroundColor(Color.argb(255,224,223,223));
                    iconView.setPadding(ICON_PADDING_DP,ICON_PADDING_DP,ICON_PADDING_DP,ICON_PADDING_DP);
                }
                manager.getEventBus().post(new EventMessage(NativeAssembleTask.this, 3, 0));
            }

            @Override
            public final void onFail() {
                handleImage(null);
            }

            @Override
            public final void onSuccess(Drawable drawable) {
                handleImage(drawable);
            }
        };
    }

    /**
     * Base handling for step 4 and any other step without a case: it jumps straight to the final
     * step 5 and returns the result unchanged. An override returns 1 to pause, or leaves
     * this.state at the next step to run.
     */
    protected int handleState(int state, int rst) {
        this.state = 5;
        return rst;
    }

    @Override
    public final void start() {
        final EventBus eventBus = manager.getEventBus();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
            eventBus.post(new EventMessage(this, 1, 0));
        }
    }

    // rst 1 means the task waits for an image download callback
    public void onEventMainThread(EventMessage msg) {
        if (msg.isFor(this)) {
            state = msg.what;
            int rst = msg.arg1;
            do {
                int lastState = state;
                state = 0;
                switch (lastState) {
                    case 1:
                        AdRuntime.log("NativeAdAssembleTask","Ad[%s] start to assemble",placementId);
                        final String adv = adapter.getAdvertiser();
                        switch (adv) {
                            case "facebook":
                                state = 2;
                                rst = 0;
                                break;
                            default:
                                state = 3;
                                rst = 0;
                                break;
                        }
                        break;
                    case 2:
                        tracker.markStart("ad_choice");
                        // The image under key 151 is read from the adapter data; when it is
                        // absent, the download is skipped and the ad mark goes on without an icon.
                        final NativeAdAssets.Image image = adapter.getData().get(151, null);
                        if (image != null) {
                            ImageDownloader.downloadImage(image, imageDelegate);
                            // Waiting for the delegate: the loop breaks and the task stays
                            // registered until the delegate posts step 3.
                            rst = 1;
                        } else {
                            state = 3;
                            rst = 0;
                        }
                        break;
                    case 3:
                        tracker.markStart("ad_mark");
                        final AdMarkView adMarkView = new AdMarkView(context);
                        adapter.attachMark(adMarkView,iconView);
                        // Step 4 has no case here, so it reaches default and handleState; in this
                        // class that leads to step 5 within the same call.
                        state = 4;
                        rst = 0;
                        break;
                    case 5:
                        tracker.computeDurations();
                        manager.getEventBus().unregister(this);
                        // Example: a template subclass whose download failed arrives here with rst
                        // -1 and reports its failureLog with this task's suffix.
                        switch (rst) {
                            case 0:
                                manager.onAssembled(placementId);
                                break;
                            default:
                                manager.onAssembleFailed(placementId,failureLog + "[Native assemble task failed]");
                                break;
                        }
                        break;
                    default:
                        // states handled by subclasses
                        rst = handleState(lastState, rst);
                        break;
                }

                if (rst == 1) {
                    break;
                }
            } while (state != 0);
        }
    }
}
