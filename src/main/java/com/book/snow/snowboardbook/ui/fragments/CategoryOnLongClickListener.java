package com.book.snow.snowboardbook.ui.fragments;

import android.content.ClipData;
import android.view.View;

public class CategoryOnLongClickListener implements View.OnLongClickListener{

    private View view;

    public CategoryOnLongClickListener(View view) {
        this.view = view;
    }

    @Override
    public boolean onLongClick(View v) {

        //Start a drag event
        //Pass the View that is being drag/drop to the Drag event
        ClipData data = ClipData.newPlainText("", "");
        View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);
        view.startDrag(data, myShadow, view, 0);
        view.setVisibility(View.INVISIBLE);

        return true;
    }
}
