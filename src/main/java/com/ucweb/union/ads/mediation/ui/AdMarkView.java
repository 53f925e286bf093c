/*
 * A small 15 by 15 dp image view that shows a mark bitmap and lets the user send an ad report by
 * tapping it. The bitmap is decoded once into a static field and shared by every instance. Taps
 * are counted only after setAdReport has armed the view with a report map. The first counted tap
 * schedules a reset two seconds later, and a third tap before that reset shows a toast, logs the
 * report and disarms the view. Re-attaching the view to a window zeroes the count.
 */
package com.ucweb.union.ads.mediation.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ucweb.union.ads.common.logging.LogManager;
import com.ucweb.union.ads.common.log.ReportEvent;
import com.ucweb.union.base.util.Codec;
import com.ucweb.union.ui.util.DimenUtils;
import com.ucweb.union.ui.util.ViewUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AdMarkView extends ImageView implements View.OnClickListener {
    static {
        AdMarkView.class.getSimpleName();
    }

    /**
     * Stays null if decoding fails, in which case each new view tries the decode again.
     */
    private static Bitmap markBitmap;

    public static final int markWidth = DimenUtils.dpToPx(15.0F);
    public static final int markHeight = DimenUtils.dpToPx(15.0F);

    private final Runnable resetClickCount;
    /**
     * Set only by setAdReport with a non-null map and cleared after a report is sent; taps are
     * ignored while it is false.
     */
    private boolean reportArmed;

    private Map<String, String> adReport;
    private int clickCount;

    public AdMarkView(Context context) {
        super(context);
        resetClickCount = new Runnable() {
            @Override
            public final void run() {
                clickCount = 0;
            }
        };
        reportArmed = false;
        adReport = null;
        clickCount = 0;
        setImageBitmap(loadMarkBitmap());
        ViewUtils.setSize(this, markWidth, markHeight);
        setOnClickListener(this);
    }

    private static Bitmap loadMarkBitmap() {
        if (markBitmap == null) {
            try {
                byte[] bytes = Codec.decode("iVBORw0KGgoAAAANSUhEUgAAAA8AAAAPCAMAAAAMCGV4AAAAPFBMVEXg398br82DyNdewNOh0NkesM261ty21dvV3N40tc8ytc+TzNhqwtXf39/L2t14xtV/x9ZRvNKLytcpss69wr49AAAAVUlEQVR4Xk3PRxLAIAxDUcv0mnb/uyYDBPvv3kojWjWS+oe7iPnqxDBxG09gIPvfjlsFwMvWRwNlCgna1g06u8yDKZDynBNXknwGDlJFMy2VU0H/ewHoGAGzyTNo1wAAAABJRU5ErkJggg==");
                // BitmapFactory.decodeByteArray can itself return null, which leaves the view with
                // no image.
                if (bytes != null) {
                    markBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            } catch (Throwable t) {
                // a mark that cannot be decoded is not drawn
            }
        }
        return markBitmap;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Drops any partial tap count left from before the view was detached.
        clickCount = 0;
    }

    // Three clicks within two seconds send the ad report once.
    @Override
    public void onClick(View v) {
        if (reportArmed) {
            clickCount++;
            // Example: taps at 0 s, 0.5 s and 1.2 s give counts 1, 2 and 3; the third tap removes
            // the pending reset and sends the report. If the third tap comes at 2.5 s, the reset
            // at 2 s has already zeroed the count, so that tap becomes count 1 and opens a new
            // window.
            if (clickCount == 1) {
                postDelayed(resetClickCount, TimeUnit.SECONDS.toMillis(2L));
            } else if (clickCount >= 3) {
                removeCallbacks(resetClickCount);
                Toast.makeText(getContext(), "Your feedback is received!", 0).show();
                if (adReport != null) {
                    LogManager.instance.log("EVCoreBusinessMediation", new ReportEvent(adReport));
                }
                clickCount = 0;
                // After one report the view ignores taps until setAdReport is called again.
                reportArmed = false;
            }
        }
    }

    public void setAdReport(Map<String, String> adReport) {
        // A null map is ignored; it neither clears an earlier report nor disarms the view.
        if (adReport != null) {
            reportArmed = true;
            this.adReport = adReport;
        }
    }
}
