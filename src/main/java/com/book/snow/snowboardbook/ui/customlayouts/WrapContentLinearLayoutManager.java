/*
 * Passes context, orientation and reverseLayout straight to LinearLayoutManager and adds no
 * behaviour of its own.
 */
package com.book.snow.snowboardbook.ui.customlayouts;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager of the videos lists.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
