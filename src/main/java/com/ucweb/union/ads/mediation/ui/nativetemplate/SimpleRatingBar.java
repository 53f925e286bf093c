/*
 * Shows an integer rating as text: that many filled stars followed by empty stars up to five.
 */
package com.ucweb.union.ads.mediation.ui.nativetemplate;

import android.content.Context;
import android.widget.TextView;

public class SimpleRatingBar extends TextView {
    public SimpleRatingBar(Context context) {
        super(context);
    }

    /**
     * Example: 3 gives ★★★☆☆. A value above 5 gives that many filled stars and no empty ones, and
     * a negative value gives 5 minus that value in empty stars.
     */
    public void setRating(int rating) {
        String stars = "";
        for (int i = 0; i < rating; i++) {
            stars = stars + "★";
        }
        for (int i = rating; i < 5; i++) {
            stars = stars + "☆";
        }
        setText(stars);
    }
}
