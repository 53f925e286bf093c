package com.ucweb.union.ads.union.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A frame whose click listener hears taps on its children too, such as a web view that consumes
 * its touches.
 */
public final class ClickableParentFrameLayout extends FrameLayout {
    public ClickableParentFrameLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first; the click fires on any finger lift, even if a child
        // handled the touch or the finger moved away.
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && hasOnClickListeners()) {
            performClick();
        }
        return handled;
    }
}
