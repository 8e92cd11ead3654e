package com.book.snow.snowboardbook.ui.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.domain.Course;
import com.book.snow.snowboardbook.ui.customlayouts.RecyclerViewClickListener;
import com.book.snow.snowboardbook.ui.utils.TextHelper;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * The ViewHolder used by RecyclerView for the Courses List
 */
public class CoursesListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    //region properties
    private final RecyclerViewClickListener clickListener;
    private final TextView textView;
    private final TextView downloadProgressTextView;
    private final ImageView imageView;
    private final ImageView imageViewNotDownloaded;
    //endregion

    //region constructor
    public CoursesListViewHolder(View v, RecyclerViewClickListener clickListener) {
        super(v);
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
        this.clickListener = clickListener;
        this.textView = (TextView)v.findViewById(R.id.category_card_item_text);
        this.imageView = (ImageView)v.findViewById(R.id.category_card_item_image);
        this.downloadProgressTextView = (TextView)v.findViewById(R.id.category_card_item_download_progress_textview);
        this.imageViewNotDownloaded = (ImageView)v.findViewById(R.id.category_card_item_image_not_downloaded);
    }
    //endregion

    //region public methods

    /**
     * Bind the Course data into the RecyclerView.
     * @param course course to bind
     * @param backgroundTextColor background color of the title
     */
    public void bind(Course course, int backgroundTextColor) {
        // The title is stored as ISO text and converted to UTF-8 before display, like the price
        // below.
        textView.setText(TextHelper.convertTextFromIsoToUtf8(course.getTitle()));
        textView.setBackgroundColor(backgroundTextColor);
        // The alpha of 150 out of 255 makes the title background about 59% opaque.
        textView.getBackground().setAlpha(150);

        Glide.with(imageView.getContext()).load(new File(course.getPdfImagePath())).into(imageView);


        // Display "Free" or a price and the not Downloaded icon if not yet downloaded
        downloadProgressTextView.setVisibility(course.isDownloaded()? View.GONE:View.VISIBLE);
        imageViewNotDownloaded.setVisibility(course.isDownloaded()? View.GONE:View.VISIBLE);

        // Display downloading progress only if necessary
        if(!course.isDownloaded() && course.isDownloading()) {
            downloadProgressTextView.setText(course.getPercentDownloaded() + " %");
        } else {
            // Display price if not free
            if(course.getPrice().equals("free")) {
                downloadProgressTextView.setText(textView.getResources().getString(R.string.free_course_download_text));
            } else {
                downloadProgressTextView.setText(TextHelper.convertTextFromIsoToUtf8(course.getPrice()));
            }
        }
    }
    //endregion

    //region private methods
    private void cardClicked() {
        // getLayoutPosition is the position in the current layout and can differ from the adapter
        // position while updates are pending.
        clickListener.recyclerViewListClicked(getLayoutPosition());
    }

    private void cardPressed() {
        clickListener.recyclerViewLongPress(getLayoutPosition());
    }
    //endregion

    //region override

    /**
     * When user click on the card, the position is passed to the listener
     * @param v The current view
     */
    @Override
    public void onClick(View v) {
        cardClicked();
    }

    /**
     * When user long click on the card, the position is passed to the listener
     * @param v The current view
     * @return true, the event is consumed
     */
    @Override
    public boolean onLongClick(View v) {
        cardPressed();
        // Returning true keeps a normal click from also firing after the long press.
        return true;
    }
    //endregion

}
