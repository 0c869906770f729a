package com.example.birdnest.Utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Makes adjustResize work where the window does not resize by itself (full-screen or translucent
 * status bar): while the keyboard is up, the content view is cut to the visible part of the window.
 */
public class WindowSoftModeAdjustResizeExecutor {
    private final View content;
    private int lastVisibleBottom;

    public static void assistActivity(Activity activity) {
        new WindowSoftModeAdjustResizeExecutor(activity);
    }

    private WindowSoftModeAdjustResizeExecutor(Activity activity) {
        content = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::resize);
    }

    private void resize() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        if (visible.bottom == lastVisibleBottom) {
            return;
        }
        lastVisibleBottom = visible.bottom;
        int rootHeight = content.getRootView().getHeight();
        int[] loc = new int[2];
        content.getLocationInWindow(loc);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
        params.height = rootHeight - visible.bottom > rootHeight / 4 ? visible.bottom - loc[1] : FrameLayout.LayoutParams.MATCH_PARENT;
        content.requestLayout();
    }
}
