/*
 * Shows an ad image in an ImageView and starts the image download in the constructor. On success
 * it sets the drawable and reports the load; on failure it reports error 1000. In both cases it
 * first logs the timing and the outcome under consume_image_download. getView sizes the image by
 * layout type, either as a fixed 320x50 dp banner or as a 2:3 box fitted to the screen.
 */
package com.ucweb.union.ads.union.creative;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdRuntime;
import com.ucweb.union.ads.ImageDownloader;
import com.ucweb.union.ads.common.logging.TimingRecorder;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.util.screen.ScreenInfo;
import com.ucweb.union.ui.util.DimenUtils;
import com.ucweb.union.ui.util.ViewUtils;

import java.util.Map;

public class ImageCreative extends Creative {
    private final ImageView imageView;
    private final TimingRecorder statsReporter;

    public ImageCreative(final AdData adData, final Callback callback) {
        super(adData, callback);
        this.imageView = new ImageView(AdRuntime.context);
        this.statsReporter = new TimingRecorder();
        // With no image, error 1002 is reported and neither a click listener nor a download is set
        // up.
        if (adData.getImage() == null) {
            callback.notifyError(new AdError(1002, "No image " + adData.getCampaignId()));
            return;
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                callback.notifyClicked();
            }
        });
        statsReporter.markStart("image");
        ImageDownloader.downloadImage(adData.getImage(), new ImageDownloader.Delegate() {
            private void reportResult(boolean downloadFinish) {
                statsReporter.computeDurations();
                Callback cb = callback;
                // The tracking map reuses the owner's fields and adds the placement id, the
                // owner's placementId as ad_format, and the recorded timings.
                Map<String, String> tracking = cb.owner.buildTrackingParams();
                tracking.put("placement_id", cb.owner.config.get("placement_id"));
                tracking.put("ad_format", cb.owner.placementId);
                // Error code 0 marks a finished download and 1000 a failure, matching the AdError
                // code sent on failure.
                tracking.put("error_code", downloadFinish ? "0" : "1000");
                tracking.putAll(statsReporter.durations);
                AdRuntime.pegActionConsume("consume_image_download", tracking);
            }

            @Override
            public final void onSuccess(Drawable drawable) {
                imageView.setImageDrawable(drawable);
                reportResult(true);
                // The drawable is set and the result logged before success is reported.
                callback.notifySuccess();
            }

            @Override
            public final void onFail() {
                reportResult(false);
                callback.notifyError(new AdError(1000, "Image download fail " + adData.getCampaignId()));
            }
        });
    }

    @Override
    public final View getView() {
        int w = 0;
        int h = 0;
        // Any layout other than 1 or 2 leaves both sizes at 0.
        switch (adData.getLayoutType()) {
            case 2:
                int screenWidth = ServiceLocator.get(ScreenInfo.class).getWidth();
                int screenHeight = ServiceLocator.get(ScreenInfo.class).getHeight();
                ScreenInfo screenInfo = ServiceLocator.get(ScreenInfo.class);
                // The orientation from the runtime config is written into the shared ScreenInfo
                // before it is read.
                screenInfo.orientation = AdRuntime.config().orientation;
                // landscape: swap width and height
                if (screenInfo.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    screenWidth = ServiceLocator.get(ScreenInfo.class).getHeight();
                    screenHeight = ServiceLocator.get(ScreenInfo.class).getWidth();
                }
                Pair<Integer, Integer> size = getAdaptSize(screenWidth, screenHeight, 480.0f, 720.0f);
                w = size.first;
                h = size.second;
                break;
            case 1:
                w = DimenUtils.dpToPx(320.0f);
                h = DimenUtils.dpToPx(50.0f);
                break;
        }
        this.imageView.setLayoutParams(ViewUtils.frameParams(w, h, Gravity.CENTER));
        return this.imageView;
    }

    /**
     * Fits a cropWidth by cropHeight box into 80% of the screen and scales both sides by the
     * smaller ratio, so their proportion stays the same. For a 1080x1920 screen the ratios are
     * 864/480 = 1.8 and 1536/720 = 2.13, so 480 and 720 are both scaled by 1.8.
     */
    private static Pair<Integer, Integer> getAdaptSize(int w, int h, float cropWidth, float cropHeight) {
        float widthRatio = (float) (w * 0.8) / cropWidth;
        float heightRatio = (float) (h * 0.8) / cropHeight;
        if (widthRatio > heightRatio) {
            widthRatio = heightRatio;
        }
        return Pair.create(DimenUtils.scaledDp(cropWidth, widthRatio), DimenUtils.scaledDp(cropHeight, widthRatio));
    }
}
