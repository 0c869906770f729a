/*
 * When scanScroll is false, both touch methods return false. The pager then ignores swipes and
 * leaves touches to its children. setCurrentItem still changes pages because it does not go
 * through touch handling.
 */
package com.example.birdnest.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager whose swiping between pages can be turned off; setCurrentItem still works. */
public class IndexViewPager extends ViewPager {
    private boolean scanScroll = true;

    public IndexViewPager(Context context) {
        super(context);
    }

    public IndexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // && short-circuits, so when swiping is off ViewPager never sees the event and its drag
        // state is not updated.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScroll && super.onTouchEvent(ev);
    }
}
