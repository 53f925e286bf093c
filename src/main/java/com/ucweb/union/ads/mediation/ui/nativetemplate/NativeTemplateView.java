/*
 * Assembles a full native ad card. A fixed-width root FrameLayout holds a vertical column with the
 * media image, the NativeContentView row and a DescriptionView. It also holds an "AD" label at the
 * top left and, when AdParams supplies one, an ad-choice view at the top right. style.type chooses
 * the card's height, which parts are hidden, the content row's top margin and whether the
 * description text is filled in. Types 1, 2 and 3 are handled; any other value gets the default
 * height, a zero top margin and an empty but visible description.
 */
package com.ucweb.union.ads.mediation.ui.nativetemplate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.union.ads.common.TemplateStyle;
import com.ucweb.union.base.params.AdParams;
import com.ucweb.union.ui.util.DimenUtils;
import com.ucweb.union.ui.util.ViewUtils;

public class NativeTemplateView extends FrameLayout {
    /**
     * Size of the media slot, 344 by 180 dp.
     */
    public static final int mediaWidth = DimenUtils.dpToPx(344.0F);
    public static final int mediaHeight = DimenUtils.dpToPx(180.0F);
    private static final int templateWidth = DimenUtils.dpToPx(360.0F);
    private static final int bottomHeight = DimenUtils.dpToPx(80.0F);
    private static final int middleHeight = DimenUtils.dpToPx(146.0F);
    private static final int defaultHeight = DimenUtils.dpToPx(324.0F);
    private static final int tagPadding = DimenUtils.dpToPx(5.0F);
    private static final int tagTextSize = DimenUtils.dpToPx(12.0F);
    private static final int descTextSize = DimenUtils.dpToPx(11.0F);
    private static final int sideMargin = DimenUtils.dpToPx(21.0F);
    private static final int ctaBottomMargin = DimenUtils.dpToPx(12.0F);
    private static final int topMarginStyle1 = DimenUtils.dpToPx(18.0F);
    private static final int topMarginStyle2 = DimenUtils.dpToPx(23.0F);
    private static final int topMarginStyle3 = DimenUtils.dpToPx(13.0F);
    private static final int sideMarginStyle3 = DimenUtils.dpToPx(8.0F);
    private static final int imageTopMargin = DimenUtils.dpToPx(20.0F);

    private final TemplateStyle style;

    private FrameLayout rootLayout;
    private LinearLayout contentLayout;
    public ImageView imageView;
    public NativeContentView contentView;
    public DescriptionView descriptionView;
    private TextView tagView;
    private AdParams adData;

    public NativeTemplateView(Context context, AdParams data, TemplateStyle templateStyle) {
        super(context);
        adData = data;
        style = templateStyle;
        tagView = new TextView(context);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
        imageView = new ImageView(context);
        Drawable image = adData.get(2003, null);
        imageView.setImageDrawable(image);
        contentView = new NativeContentView(context, adData, templateStyle);
        // DescriptionView pages its text every 3 seconds by itself; only its text size is set
        // here.
        descriptionView = new DescriptionView(context);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, descTextSize);
        contentLayout = new LinearLayout(context);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(imageView, new LinearLayout.LayoutParams(mediaWidth, mediaHeight));
        contentLayout.addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentLayout.addView(descriptionView);
        Context wrapper = getContext();
        rootLayout = new FrameLayout(wrapper);
        // FrameLayout draws later children on top, so the tag and the ad-choice view overlay the
        // content column.
        rootLayout.addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.BOTTOM));
        rootLayout.addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP));
        // The ad-choice view must not already have a parent, since Android refuses to add a view
        // that has one.
        View adChoice = adData.get(150, null);
        if (adChoice != null) {
            rootLayout.addView(adChoice, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
        }
        // Type 1 gives an 80 dp card and type 2 a 146 dp card; type 3 and any other value give 324
        // dp.
        addView(rootLayout, new LayoutParams(templateWidth, (style.type == 1) ? bottomHeight : ((this.style.type == 2) ? middleHeight : defaultHeight)));
        int topMargin = 0;
        switch (this.style.type) {
            case 1: {
                imageView.setVisibility(View.GONE);
                descriptionView.setVisibility(View.GONE);
                topMargin = topMarginStyle1;
                break;
            }
            case 2: {
                imageView.setVisibility(View.GONE);
                ViewUtils.setMargins(descriptionView, new int[]{sideMargin, 0, sideMargin, 0});
                topMargin = topMarginStyle2;
                break;
            }
            case 3: {
                // Only type 3 keeps the media image visible, so only it needs image margins.
                ViewUtils.setMargins(imageView, new int[]{sideMarginStyle3, imageTopMargin, sideMarginStyle3});
                ViewUtils.setMargins(descriptionView, new int[]{sideMargin, 0, sideMargin, 0});
                topMargin = topMarginStyle3;
                break;
            }
        }
        tagView.setGravity(Gravity.CENTER);
        tagView.setPadding(tagPadding, 0, tagPadding, 0);
        // The content row gets 21 dp side margins, the top margin chosen above and a 12 dp bottom
        // margin.
        ViewUtils.setMargins(contentView, new int[]{sideMargin, topMargin, sideMargin, ctaBottomMargin});

        tagView.setText("AD");
        tagView.setTextColor(Color.WHITE);
        tagView.setBackgroundColor(Color.LTGRAY);

        setBackgroundColor(style.backgroundColor);
        descriptionView.setTextColor(style.descriptionColor);
        // Description text is set only for types 2 and 3; type 1 has already hidden the view.
        switch (this.style.type) {
            case 2:
            case 3: {
                String desc = adData.get(101, null);
                descriptionView.setText(desc);
                descriptionView.setTextColor(templateStyle.descriptionColor);
                Typeface descTypeface = templateStyle.typeface;
                if (descTypeface != null) {
                    descriptionView.setTypeface(descTypeface);
                }
                break;
            }
        }
    }
}
