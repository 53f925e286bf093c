/*
 * Extends the native assemble steps with template binding. After the ad mark, it either wraps an
 * existing view for the "admob" advertiser or downloads an icon and, optionally, a cover, then
 * builds a NativeTemplateView. Steps 4 and 11 to 15 run inside handleState, called from the
 * parent's loop; the download delegates post step 12, 13 or 15 back through the event bus, and
 * these re-enter handleState through the parent's default branch. Drawables and views are stored
 * in the adapter data under numeric keys, and step 15 hands the result back so that the parent
 * finishes at step 5.
 */
package com.ucweb.union.ads.mediation.assemble;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.ucweb.union.ads.AdRuntime;
import com.ucweb.union.ads.ImageDownloader;
import com.ucweb.union.ads.ImageFilter;
import com.ucweb.union.ads.NativeAdAssets;
import com.ucweb.union.ads.common.TemplateStyle;
import com.ucweb.union.ads.mediation.adapter.NativeAdapter;
import com.ucweb.union.ads.mediation.ui.nativetemplate.NativeTemplateView;
import com.ucweb.union.base.event.message.EventMessage;
import com.ucweb.union.base.params.AdParams;
import com.ucweb.union.ui.util.ViewUtils;

import java.util.List;

/**
 * 负责模版信息绑定的任务
 */
public final class NativeTemplateAssembleTask extends NativeAssembleTask {
    /**
     * On success the icon delegate stores the drawable under key 2002 and resumes at step 12. On
     * failure it appends to failureLog and jumps to step 15 with result -1, which the parent
     * reports as a failure.
     */
    private final ImageDownloader.Delegate iconDelegate;
    /**
     * Same pattern for the cover: it stores the drawable under key 2003 and resumes at step 13.
     */
    private final ImageDownloader.Delegate coverDelegate;

    public NativeTemplateAssembleTask(RequestListener listener, String placementId, NativeAdapter adapter, Context context, AdParams settings) {
        super(listener, placementId, adapter, context, settings);
        iconDelegate = new ImageDownloader.Delegate() {
            private void handleIcon(Drawable drawable) {
                int rst;
                int state;
                if (drawable == null) {
                    failureLog = failureLog + "[download icon failed]";
                    state = 15;
                    rst = -1;
                } else {
                    NativeTemplateAssembleTask.this.adapter.getData().put(2002, drawable);
                    state = 12;
                    rst = 0;
                }
                manager.getEventBus().post(new EventMessage(NativeTemplateAssembleTask.this, state, rst));
            }

            @Override
            public final void onFail() {
                handleIcon(null);
            }

            @Override
            public final void onSuccess(Drawable drawable) {
                handleIcon(drawable);
            }
        };
        coverDelegate = new ImageDownloader.Delegate() {
            private void handleCover(Drawable drawable) {
                int rst;
                int state;
                if (drawable == null) {
                    failureLog = failureLog + "[download cover failed]";
                    state = 15;
                    rst = -1;
                } else {
                    NativeTemplateAssembleTask.this.adapter.getData().put(2003, drawable);
                    state = 13;
                    rst = 0;
                }
                manager.getEventBus().post(new EventMessage(NativeTemplateAssembleTask.this, state, rst));
            }

            @Override
            public final void onFail() {
                handleCover(null);
            }

            @Override
            public final void onSuccess(Drawable drawable) {
                handleCover(drawable);
            }
        };
    }

    // state 15 hands back to the parent task, which then finishes
    @Override
    protected final int handleState(int state, int rst) {
        // Starts the local loop at the step the parent had no case for; this.state is the same
        // field the parent loop reads after this method returns.
        this.state = state;

        do {
            int lastState = this.state;
            this.state = 0;
            switch (lastState) {
                case 4:
                    AdRuntime.log("NativeTemplateAdAssembleTask","Ad[%s] start to assemble",placementId);
                    final String adv = adapter.getAdvertiser();
                    switch (adv) {
                        case "admob":
                            this.state = 14;
                            rst = 0;
                            break;
                        default:
                            this.state = 11;
                            rst = 0;
                            break;
                    }
                    break;
                case 11:
                    tracker.markStart("download_icon");
                    final NativeAdAssets.Image icon = adapter.getData().get(201, null);
                    // An icon without a URL counts as no icon and is skipped, not treated as a
                    // failure.
                    if (icon != null && icon.getUrl() != null) {
                        ImageDownloader.downloadImage(icon, iconDelegate);
                        rst = 1;
                    } else {
                        // 没有图标
                        this.state = 12;
                        rst = 0;
                    }
                    break;
                case 12:
                    // Option 503 defaults to 3, the only value that downloads a cover; any other
                    // value skips straight to building the view.
                    switch (settings.getOption(503, 3)) {
                        case 3:
                            tracker.markStart("download_cover");
                            final List<NativeAdAssets.Image> covers = adapter.getData().get(301, null);

                            NativeAdAssets.Image cover;
                            if (covers != null && !covers.isEmpty()) {
                                // Picks a cover sized for the template media area, and falls back
                                // to the last image in the list when the filter finds none.
                                // Example: three covers and no match downloads covers.get(2).
                                cover = ImageFilter.filter(covers, NativeTemplateView.mediaWidth, NativeTemplateView.mediaHeight);
                                if (cover == null) {
                                    cover = covers.get(covers.size() - 1);
                                }
                            } else {
                                cover = null;
                            }

                            if (cover != null && cover.getUrl() != null) {
                                ImageDownloader.downloadImage(cover, coverDelegate);
                                rst = 1;
                            } else {
                                // 没有图
                                failureLog = failureLog + "[no match cover]";
                                this.state = 15;
                                rst = -1;
                            }
                            break;
                        default:
                            // 不需要封面
                            this.state = 13;
                            rst = 0;
                            break;
                    }
                    break;
                case 13:
                    // Reached only after the icon and cover steps have finished or been skipped;
                    // the built view is stored under key 2001.
                    final NativeTemplateView view = new NativeTemplateView(context, adapter.getData(), new TemplateStyle(settings));
                    adapter.getData().put(2001, view);

                    this.state = 15;
                    rst = 0;
                    break;
                case 14:
                    // The admob path expects a view already stored under key 2001 and another
                    // under key 150. Both go into a new FrameLayout, which then replaces the entry
                    // under 2001.
                    final View Admob = adapter.getData().get(2001, null);

                    final FrameLayout container = new FrameLayout(context);
                    container.addView(Admob);

                    final View advertiser = adapter.getData().get(150, null);
                    final FrameLayout.LayoutParams params = ViewUtils.frameParams(85);
                    container.addView(advertiser, params);
                    adapter.getData().put(2001, container);

                    this.state = 15;
                    rst = 0;
                    break;
                case 15:
                    // The parent's handleState ignores its first argument, sets the next step to 5
                    // and returns rst, so -1 here ends in onAssembleFailed and 0 ends in
                    // onAssembled.
                    rst = super.handleState(0, rst);
                    return rst;
                default:
                    break;
            }
            // A pending download returns 1 with this.state at 0; the parent loop then breaks and
            // waits for a delegate message.
            if (rst == 1) {
                break;
            }
        } while (this.state != 0);
        return rst;
    }
}
