/*
 * ViewPager whose touch handling setSwipeable(false) turns off. Programmatic page changes are
 * unaffected.
 */
package com.book.snow.snowboardbook.ui.customlayouts;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager of the main tabs whose swiping can be turned off; the tabs still change the page.
 */
public class TabLayoutViewPager extends ViewPager {

    private boolean swipeable = true;

    public TabLayoutViewPager(Context context) {
        super(context);
    }

    public TabLayoutViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When swipeable is false, the && skips the super call and returns false, so drags never
        // reach the pager.
        return swipeable && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here leaves touches with the children while swiping is off.
        return swipeable && super.onInterceptTouchEvent(event);
    }
}
