package com.ucweb.union.ads.mediation.ui.nativetemplate;

import android.content.Context;
import android.widget.TextView;

public class DescriptionView extends TextView {
    static {
        DescriptionView.class.getSimpleName();
    }

    public DescriptionView(Context context) {
        super(context);
        // Pages through the text one view height every 3 seconds, wrapping back to the top. Posted
        // on the view, it waits while the view is off the window.
        postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (DescriptionView.this.getText() != null) {
                    int height = DescriptionView.this.getHeight();
                    // Height is 0 before layout, so scrolling waits until the view is measured.
                    if (height != 0) {
                        int computeVerticalScrollRange = DescriptionView.this.computeVerticalScrollRange();
                        // Text that fits exactly in one page has nothing to scroll.
                        if (computeVerticalScrollRange != height) {
                            // Example: with height 100 and range 250, offsets go 0, 100, 200, then
                            // 200+100 >= 250 wraps to 0.
                            if ((DescriptionView.this.computeVerticalScrollOffset() + height) >= computeVerticalScrollRange) {
                                DescriptionView.this.scrollTo(0, 0);
                            } else {
                                DescriptionView.this.scrollBy(0, height);
                            }
                        }
                    }
                }
                // Reposted every time, even when nothing scrolled, so the loop never stops by
                // itself.
                DescriptionView.this.postDelayed(this, 3000L);
            }
        }, 3000L);
    }
}
