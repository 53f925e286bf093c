package com.ucweb.union.ui.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class ViewUtils {
    private ViewUtils() {
    }

    /**
     * Existing margin params are reused. Otherwise the view gets new margin params that keep only
     * width and height, or wrap_content when it had none, so gravity and other container-specific
     * fields are lost.
     */
    private static ViewGroup.MarginLayoutParams params(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return (ViewGroup.MarginLayoutParams) lp;
        }
        ViewGroup.MarginLayoutParams params = lp == null
                ? new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new ViewGroup.MarginLayoutParams(lp);
        view.setLayoutParams(params);
        return params;
    }

    /** Margins as {left, top, right, bottom}; missing ones are 0. */
    public static void setMargins(View view, int[] margins) {
        // Missing entries stay 0 and entries past the fourth are ignored; a null array throws.
        int[] m = new int[4];
        System.arraycopy(margins, 0, m, 0, Math.min(4, margins.length));
        params(view).setMargins(m[0], m[1], m[2], m[3]);
        // Setting the same params again makes the view lay out again with the new margins.
        view.setLayoutParams(view.getLayoutParams());
    }

    public static void setSize(View view, int width, int height) {
        ViewGroup.MarginLayoutParams params = params(view);
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Size is set first, so setMargins edits the params that setSize installed.
     */
    public static void applyLayout(View view, int width, int height, int[] margins) {
        setSize(view, width, height);
        setMargins(view, margins);
    }

    public static FrameLayout.LayoutParams matchParentParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    public static FrameLayout.LayoutParams frameParams(int width, int height, int gravity) {
        return new FrameLayout.LayoutParams(width, height, gravity);
    }

    public static FrameLayout.LayoutParams frameParams(int gravity) {
        return frameParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity);
    }
}
