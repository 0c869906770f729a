/*
 * Where the finger first lands decides the gesture: the middle moves the view, while an edge band
 * or corner resizes it. Each move calls layout directly with bounds clamped to the parent. On lift
 * or cancel, keepPlace copies those bounds into the MarginLayoutParams so the next layout pass
 * keeps them. The parent must give this view MarginLayoutParams.
 */
package com.example.birdnest.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A view the user moves by dragging its middle and resizes by dragging an edge or a corner, kept
 * inside its parent. The result is written back to its margins and size when the finger lifts.
 */
public class DragScaleView extends View {
    /**
     * These are bit flags, so a corner sets two of them; for example, LEFT | TOP is 3.
     */
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8;
    /**
     * edge is the touch band width (20 dp) and minSize the smallest width or height while resizing
     * (40 dp). At density 3 these are 60 px and 120 px.
     */
    private final int edge, minSize;
    private int edges;
    private float lastX, lastY;

    public DragScaleView(Context context) {
        this(context, null);
    }

    public DragScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        edge = (int) (20 * density);
        minSize = (int) (40 * density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops the parent, such as a scroll view, from taking the gesture while dragging.
                // This is released again on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Raw screen coordinates are used so the deltas do not shift as the view moves
                // under the finger.
                lastX = event.getRawX();
                lastY = event.getRawY();
                // edges is fixed once per gesture, so sliding into another band mid-drag does not
                // switch between moving and resizing.
                edges = edgesAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Deltas are truncated to int while lastX and lastY take the raw values, so
                // sub-pixel movement is dropped on each event.
                moveBy((int) (event.getRawX() - lastX), (int) (event.getRawY() - lastY));
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                keepPlace();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int edgesAt(float x, float y) {
        // The band is capped at a quarter of the smaller side so a small view keeps a middle. A
        // view 60 px wide gets 15 px bands.
        int band = Math.min(edge, Math.min(getWidth(), getHeight()) / 4);
        int e = 0;
        if (x < band) e |= LEFT;
        if (x > getWidth() - band) e |= RIGHT;
        if (y < band) e |= TOP;
        if (y > getHeight() - band) e |= BOTTOM;
        return e;
    }

    private void moveBy(int dx, int dy) {
        View parent = (View) getParent();
        int l = getLeft(), t = getTop(), r = getRight(), b = getBottom();
        if (edges == 0) {
            // Clamps the shift so no side leaves the parent. With left at 10 and dx at -30, dx
            // becomes -10.
            dx = Math.max(-l, Math.min(dx, parent.getWidth() - r));
            dy = Math.max(-t, Math.min(dy, parent.getHeight() - b));
            l += dx;
            r += dx;
            t += dy;
            b += dy;
        } else {
            // Each dragged side stops at the parent's edge and stays at least minSize away from
            // the opposite side.
            if ((edges & LEFT) != 0) l = Math.max(0, Math.min(l + dx, r - minSize));
            if ((edges & RIGHT) != 0) r = Math.min(parent.getWidth(), Math.max(r + dx, l + minSize));
            if ((edges & TOP) != 0) t = Math.max(0, Math.min(t + dy, b - minSize));
            if ((edges & BOTTOM) != 0) b = Math.min(parent.getHeight(), Math.max(b + dy, t + minSize));
        }
        // A bare layout call is undone by the parent's next layout pass, which is why keepPlace
        // writes the result into the params.
        layout(l, t, r, b);
    }

    private void keepPlace() {
        // The cast fails with ClassCastException if the parent's layout params do not extend
        // MarginLayoutParams.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.width = getWidth();
        params.height = getHeight();
        params.leftMargin = getLeft();
        params.topMargin = getTop();
        setLayoutParams(params);
    }
}
