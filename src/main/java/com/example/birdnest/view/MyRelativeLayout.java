/*
 * Touches that reach the layout itself are always consumed. When the finger lifts, a registered
 * listener is called only if the point falls in no visible child's bounds, measured in the
 * layout's own coordinates.
 */
package com.example.birdnest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/** A RelativeLayout that reports taps on its empty area, outside every visible child. */
public class MyRelativeLayout extends RelativeLayout {
    public interface OnBlankClickListener {
        void onBlankClick();
    }

    private OnBlankClickListener onBlankClickListener;

    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBlankClickListener(OnBlankClickListener listener) {
        onBlankClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && onBlankClickListener != null
                && !onChild(event.getX(), event.getY())) {
            onBlankClickListener.onBlankClick();
        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming here, so the ACTION_UP check can run.
        return true;
    }

    private boolean onChild(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Right and bottom edges are exclusive: a child spanning left 0 to right 100 leaves x
            // 100 blank. INVISIBLE and GONE children never block a tap.
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return true;
            }
        }
        return false;
    }
}
