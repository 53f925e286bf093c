package com.ucweb.union.ads.common;

import android.graphics.Color;
import android.graphics.Typeface;

import com.ucweb.union.base.params.AdParams;

/**
 * The look of a native template ad, from the request options that
 * NativeTemplateAdRequestOptionBuilder sets: 503 size (the template type: 1 small, 2 medium, 3
 * large), 504 typeface, 505 background, 506 title, 507 description, 508 button background and
 * 509 button text colours.
 */
public final class TemplateStyle {
    public final int type;
    public final Typeface typeface;
    public final int backgroundColor;
    public final int titleColor;
    public final int descriptionColor;
    public final int ctaBackgroundColor;
    public final int ctaTextColor;

    public TemplateStyle(AdParams options) {
        type = options.get(503, 3);
        typeface = options.get(504, null);
        backgroundColor = options.get(505, Color.WHITE);
        titleColor = options.get(506, Color.BLACK);
        descriptionColor = options.get(507, Color.DKGRAY);
        ctaBackgroundColor = options.get(508, Color.rgb(0x1e, 0x88, 0xe5));
        ctaTextColor = options.get(509, Color.WHITE);
    }
}
