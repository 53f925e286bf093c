/*
 * Builds the horizontal row of a native ad: a 50 dp icon at the left, a column with the title and
 * a star rating that takes the remaining width, and a call-to-action label at the right. The icon,
 * title, rating and CTA text are read from AdParams by numeric key with a null default. Text size,
 * colors and typeface come from TemplateStyle through setupTheme. Titles and CTA labels are public
 * so other code can reach them.
 */
package com.ucweb.union.ads.mediation.ui.nativetemplate;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.union.ads.common.TemplateStyle;
import com.ucweb.union.base.params.AdParams;
import com.ucweb.union.ui.util.DimenUtils;
import com.ucweb.union.ui.util.ViewUtils;

public class NativeContentView extends LinearLayout {
    private final static int iconWidth = DimenUtils.dpToPx(50.0F);
    private final static int iconHeight = DimenUtils.dpToPx(50.0F);
    private final static int contentPadding = DimenUtils.dpToPx(10.0F);

    private final static int ctaHeight = DimenUtils.dpToPx(32.0F);

    private final static int ctaPadding = DimenUtils.dpToPx(5.0F);
    /**
     * Applied below as raw pixels through COMPLEX_UNIT_PX, so the system font scale is not added
     * on top of it.
     */
    private final static int textSize = DimenUtils.dpToPx(18.0F);

    public ImageView iconView;
    private SimpleRatingBar ratingBar;
    public TextView ctaView;
    public TextView titleView;

    public NativeContentView(Context context, AdParams ad, TemplateStyle templateStyle) {
        super(context);
        iconView = new ImageView(context);
        Drawable icon = ad.get(2002, null);
        iconView.setImageDrawable(icon);

        titleView = new TextView(context);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        ratingBar = new SimpleRatingBar(context);

        ctaView = new TextView(context);
        ctaView.setGravity(Gravity.CENTER);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        content.addView(titleView);
        content.addView(ratingBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setGravity(Gravity.CENTER_VERTICAL);
        addView(iconView, new LayoutParams(iconWidth, iconHeight));
        // A width of zero with weight 1 makes the column take whatever space the icon and the CTA
        // leave.
        addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
        addView(ctaView, new LayoutParams(LayoutParams.WRAP_CONTENT, ctaHeight));

        ctaView.setPadding(ctaPadding, 0, ctaPadding, 0);

        ViewUtils.setMargins(content, new int[]{contentPadding, 0, contentPadding, 0});

        // Must run after the title, CTA and rating views exist, because it styles them directly.
        setupTheme(templateStyle);

        String title = ad.get(100, null);
        titleView.setText(title);

        Double rating = ad.get(104, null);
        // A null rating, or one of 0.5 or less, shows five filled stars; otherwise the value is
        // truncated, so 3.9 shows 3 stars and 0.7 shows 0. A value above 5, such as 7, shows seven
        // filled stars.
        if (rating != null && rating > 0.5) {
            ratingBar.setRating((int) rating.doubleValue());
        } else {
            ratingBar.setRating(5);
        }

        String cta = ad.get(102, null);
        ctaView.setText(cta);
    }

    private void setupTheme(TemplateStyle templateStyle) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        ctaView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        titleView.setTextColor(templateStyle.titleColor);
        ctaView.setTextColor(templateStyle.ctaTextColor);
        // The rating text shares the title color, but the typeface below is applied only to the
        // title and the CTA.
        ratingBar.setTextColor(templateStyle.titleColor);

        ctaView.setBackgroundColor(templateStyle.ctaBackgroundColor);

        Typeface titleTypeface = templateStyle.typeface;
        if (titleTypeface != null) {
            titleView.setTypeface(titleTypeface);
            ctaView.setTypeface(titleTypeface);
        }
    }
}
