package com.ucweb.union.ads.mediation.ui.nativetemplate;

import android.content.Context;
import android.widget.TextView;

public class SimpleRatingBar extends TextView {
    public SimpleRatingBar(Context context) {
        super(context);
    }

    public void setRating(int rating) {
        String str = "";
        int i = 0;
        int k = rating;
        while(i < k) {
            str = str + "★";
            i += 1;
        }

        i = rating;
        k = 5;
        while (i < k) {
            str = str + "☆";
            i += 1;
        }
        setText(str);
    }
}
