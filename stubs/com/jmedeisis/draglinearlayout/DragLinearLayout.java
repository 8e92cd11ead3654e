/*
 * A stand-in for the com.jmedeisis draglinearlayout library, which no registry serves. Written
 * from the app's calls only: a vertical LinearLayout whose draggable children follow the finger
 * up and down from their handle and swap places with a draggable neighbour once they pass its
 * middle, reporting each swap.
 */
package com.jmedeisis.draglinearlayout;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.HashMap;
import java.util.Map;

public class DragLinearLayout extends LinearLayout {

    public interface OnViewSwapListener {
        /**
         * firstView, the dragged one, moved from firstPosition to secondPosition, and secondView
         * from secondPosition to firstPosition.
         */
        void onSwap(View firstView, int firstPosition, View secondView, int secondPosition);
    }

    private static final int EDGE_SCROLL_STEP = 30;

    /** Draggable child -> its drag handle (the child itself or one of its descendants). */
    private final Map<View, View> handles = new HashMap<>();
    private final int touchSlop;
    private OnViewSwapListener swapListener;
    private ScrollView containerScrollView;
    /** Draggable child whose handle the current gesture started on. */
    private View touchedView;
    private View draggedView;
    private float downY;
    /** Where the dragged view's top follows the finger to, in this layout's coordinates. */
    private int dragTop;
    private int startTop;
    /** True from a swap until the next layout, while the children's tops are stale. */
    private boolean layoutPending;

    public DragLinearLayout(Context context) {
        this(context, null);
    }

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnViewSwapListener(OnViewSwapListener swapListener) {
        this.swapListener = swapListener;
    }

    public void setContainerScrollView(ScrollView containerScrollView) {
        this.containerScrollView = containerScrollView;
    }

    public void setViewDraggable(View child, View dragHandle) {
        handles.put(child, dragHandle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchedView = findTouchedDraggableChild(event);
                downY = event.getY();
                if (touchedView != null) {
                    // Otherwise the scroll view takes the vertical move before this layout can.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (touchedView != null && Math.abs(event.getY() - downY) > touchSlop) {
                    startDrag();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down; onInterceptTouchEvent has already run.
                return touchedView != null;
            case MotionEvent.ACTION_MOVE:
                if (draggedView == null && touchedView != null && Math.abs(event.getY() - downY) > touchSlop) {
                    startDrag();
                }
                if (draggedView != null) {
                    dragTo(event);
                }
                return touchedView != null;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                return true;
            default:
                return touchedView != null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        layoutPending = false;
        if (draggedView != null) {
            draggedView.setTranslationY(dragTop - draggedView.getTop());
        }
    }

    private View findTouchedDraggableChild(MotionEvent event) {
        Rect rect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View handle = handles.get(getChildAt(i));
            if (handle != null) {
                rect.set(0, 0, handle.getWidth(), handle.getHeight());
                offsetDescendantRectToMyCoords(handle, rect);
                if (rect.contains((int) event.getX(), (int) event.getY())) {
                    return getChildAt(i);
                }
            }
        }
        return null;
    }

    private void startDrag() {
        draggedView = touchedView;
        startTop = draggedView.getTop();
        // Drawn above its neighbours while it moves over them.
        ViewCompat.setTranslationZ(draggedView, 8 * getResources().getDisplayMetrics().density);
    }

    private void dragTo(MotionEvent event) {
        dragTop = startTop + (int) (event.getY() - downY);
        draggedView.setTranslationY(dragTop - draggedView.getTop());
        scrollIfNearEdge(event);
        if (layoutPending) {
            return;
        }
        int index = indexOfChild(draggedView);
        View next = getChildAt(index + 1);
        View previous = getChildAt(index - 1);
        if (next != null && handles.containsKey(next) && dragTop + draggedView.getHeight() > next.getTop() + next.getHeight() / 2) {
            swap(index, index + 1);
        } else if (previous != null && handles.containsKey(previous) && dragTop < previous.getTop() + previous.getHeight() / 2) {
            swap(index, index - 1);
        }
    }

    /**
     * Moves the neighbour at secondPosition to firstPosition; the dragged view stays attached.
     */
    private void swap(int firstPosition, int secondPosition) {
        View firstView = getChildAt(firstPosition);
        View secondView = getChildAt(secondPosition);
        removeViewAt(secondPosition);
        addView(secondView, firstPosition);
        layoutPending = true;
        if (swapListener != null) {
            swapListener.onSwap(firstView, firstPosition, secondView, secondPosition);
        }
    }

    private void scrollIfNearEdge(MotionEvent event) {
        if (containerScrollView == null) {
            return;
        }
        int[] location = new int[2];
        containerScrollView.getLocationOnScreen(location);
        float y = event.getRawY() - location[1];
        int edge = containerScrollView.getHeight() / 8;
        if (y < edge) {
            containerScrollView.scrollBy(0, -EDGE_SCROLL_STEP);
        } else if (y > containerScrollView.getHeight() - edge) {
            containerScrollView.scrollBy(0, EDGE_SCROLL_STEP);
        }
    }

    private void stopDrag() {
        if (draggedView != null) {
            draggedView.setTranslationY(0);
            ViewCompat.setTranslationZ(draggedView, 0);
        }
        draggedView = null;
        touchedView = null;
        layoutPending = false;
    }
}
