/*
 * Header row for one video category. It inflates its layout into itself, colours the line and
 * title from the category's red, green and blue values, and tags the title and action buttons with
 * the category so that shared listeners can tell which category was clicked. Callers set it up
 * with setVideoCategory and setClickListeners after construction. The show and dismiss methods
 * toggle the camera, import and fold buttons, while the drag button keeps its visibility. The fold
 * state is only stored here for callers.
 */
package com.book.snow.snowboardbook.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.domain.VideoCategory;

/**
 * This class allows to set up the header of the RecyclerView per category.
 */
public class RecyclerViewHeader extends RelativeLayout {

    private TextView textView;
    private View lineView;
    private ImageButton cameraButton;
    private ImageButton importVideoButton;
    private ImageButton foldButton;
    private ImageButton moveCategory;
    /**
     * Boxed, so it is null until setFold is first called, and isFold then returns null.
     */
    private Boolean fold ;

    public RecyclerViewHeader(Context context) {
        super(context);
        init();
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Initiates creation of RecyclerViewHeader.
     */
    private void init(){
        // The layout is attached to this view, so the lookups below find its children; every other
        // method needs these fields set.
        inflate(getContext(), R.layout.recycler_view_header, this);
    textView=(TextView)findViewById(R.id.recycler_view_header_title);
    lineView=findViewById(R.id.recycler_view_header_line);
    cameraButton=(ImageButton) findViewById(R.id.recycler_view_header_camera_button);
    importVideoButton=(ImageButton) findViewById(R.id.recycler_view_header_import_video_button);
    foldButton=(ImageButton) findViewById(R.id.recycler_view_header_fold_button);
    moveCategory=(ImageButton)findViewById(R.id.recycler_view_header_category_drag);
    }

    /**
     * Sets category, title's color, category's tag and tag header and line color.
     * @param category Category shown by the header.
     */
    public void setVideoCategory(VideoCategory category) {
        // Components are expected in 0 to 255, and Color.rgb makes an opaque colour from them;
        // e.g. 255, 0, 0 gives full red.
        int red= category.getRed();
        int green= category.getGreen();
        int blue= category.getBlue();
        //create a color header
        int color=Color.rgb(red,green,blue);
        lineView.setBackgroundColor(color);
        textView.setText(category.getName());
        textView.setTag(category);
        textView.setTextColor(color);
        textView.setTag(category);
        // The title and these three buttons hold the category object, while the root view holds
        // only its id, and the drag button gets no tag.
        cameraButton.setTag(category);
        importVideoButton.setTag(category);
        foldButton.setTag(category);
        this.setTag(category.getId());


    }
    public void setClickListeners(View.OnClickListener categoryClick,View.OnClickListener importVideoClick,View.OnClickListener cameraClick,View.OnClickListener foldClick, View.OnClickListener moveClick, OnLongClickListener moveCategoryLongClick) {
        // The title takes both the category click and the long click used to move a category; each
        // button is made visible along with its listener.
        textView.setOnClickListener(categoryClick);
        textView.setOnLongClickListener(moveCategoryLongClick);
        this.importVideoButton.setVisibility(VISIBLE);
        this.importVideoButton.setOnClickListener(importVideoClick);
        this.cameraButton.setVisibility(VISIBLE);
        this.cameraButton.setOnClickListener(cameraClick);
        this.moveCategory.setVisibility(VISIBLE);
        this.moveCategory.setOnClickListener(moveClick);
        this.foldButton.setVisibility(VISIBLE);
        this.foldButton.setOnClickListener(foldClick);

    }
    public void dismissActionButtons(){
        // The drag button and the title are left as they are.
        importVideoButton.setVisibility(GONE);
        cameraButton.setVisibility(GONE);
        foldButton.setVisibility(GONE);
    }
    public void showActionButtons(){
        importVideoButton.setVisibility(View.VISIBLE);
        cameraButton.setVisibility(View.VISIBLE);
        foldButton.setVisibility(VISIBLE);
    }
    public ImageButton getFoldButton() {
        return foldButton;
    }

    public Boolean isFold() {
        return fold;
    }

    public void setFold(Boolean fold) {
        this.fold = fold;
    }

    /**
     * Turns the click on the title on or off; its long click stays (a category's drag in drag mode).
     */
    public void setTextViewclicable(boolean clicable){
        // View.setOnClickListener makes a view clickable again, so a later setClickListeners call
        // undoes a false set here.
        textView.setClickable(clicable);
        }

}
