/*
 * Makes a ViewPager whose page-change animations can be slowed or sped up, and which can take
 * vertical swipes as horizontal ones. At construction it uses reflection to swap the pager's
 * private scroller for a subclass that scales every scroll duration by a factor set through
 * setScrollDurationFactor. When setVertical(true) has been called, each touch event has its X and
 * Y swapped, in proportion to the view size, before ViewPager's own gesture handling sees it.
 */
package com.book.snow.snowboardbook.ui.customlayouts;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Custom View Pager qui permet de changer le temps de défilement dans la galerie, le diaporama etc etc
 */
public class ViewPagerCustomDuration extends ViewPager {

    /**
     * Off by default, so touch events reach ViewPager unchanged until setVertical(true) is called.
     */
    private boolean isVertical = false;
    /**
     * Stays null if the reflection in postInitViewPager fails; the pager then keeps its own
     * scroller.
     */
    private ScrollerCustomDuration myScroller = null;

    public ViewPagerCustomDuration(Context context) {
        super(context);
        postInitViewPager();
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    private void postInitViewPager(){
        try {
            // Reads ViewPager's private instance field "mScroller" and its static "sInterpolator",
            // so the new scroller keeps the pager's usual easing curve. get(null) works because
            // the interpolator field is static. Any exception is only printed.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolador = ViewPager.class.getDeclaredField("sInterpolator");
            interpolador.setAccessible(true);

            myScroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolador.get(null));
            scroller.set(this, myScroller);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Scroller qui change le timing du temps de transition entre les images
     */
    private class ScrollerCustomDuration extends Scroller {
        /**
         * A factor of 1.0 keeps ViewPager's own duration.
         */
        private double myScrollFactor = 1.0;

        public ScrollerCustomDuration(Context context) {
            super(context);
        }

        ScrollerCustomDuration(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public ScrollerCustomDuration(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        void setScrollDurationFactor(double scrollFactor) {
            myScrollFactor = scrollFactor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Scales every duration ViewPager asks for, e.g. 250 ms with a factor of 5 becomes
            // 1250 ms; the cast truncates fractions.
            super.startScroll(startX, startY, dx, dy, (int) (duration * myScrollFactor));
        }

    }

    public void setScrollDurationFactor(double scrollFactor) {
        myScroller.setScrollDurationFactor(scrollFactor);
    }

    /**
     * Maps the touch point across the diagonal, scaled to the view's size. In a 1080x1920 view,
     * (108, 1728) becomes (1728/1920*1080, 108/1080*1920) = (972, 192). The event object is
     * changed in place.
     */
    private MotionEvent swapXy(MotionEvent motionEvent) {
        if(isVertical) {
            float width = getWidth();
            float height = getHeight();

            float newX = (motionEvent.getY() / height) * width;
            float newY = (motionEvent.getX() / width) * height;

            motionEvent.setLocation(newX, newY);
        }
        return motionEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        boolean val = super.onInterceptTouchEvent(swapXy(motionEvent));
        // Applying the swap a second time restores the original coordinates, e.g. (972, 192) goes
        // back to (108, 1728), so later handlers of the same event see the real touch point.
        swapXy(motionEvent);
        return val;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(swapXy(motionEvent));
    }

    public void setVertical(boolean vertical) {
        isVertical = vertical;
    }
}
