package com.book.snow.snowboardbook.ui.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.domain.Wallpaper;
import com.book.snow.snowboardbook.ui.customlayouts.RecyclerViewClickListener;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * The ViewHolder used by RecyclerView for the Wallpapers List
 */
public class WallpapersListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    //region properties
    private final RecyclerViewClickListener clickListener;
    private final ImageView imageView;
    //endregion

    public WallpapersListViewHolder(View v, RecyclerViewClickListener clickListener) {
        super(v);
        v.setOnClickListener(this);
        this.clickListener = clickListener;
        this.imageView = (ImageView)v.findViewById(R.id.wallpaper_card_item_background);
    }

    //region public methods

    /**
     * Bind a wallpaper into the VH: loads its image (or the white wallpaper for "BLANK")
     * and highlights the background when it is selected
     * @param wallpaper the wallpaper object to deal with.
     */
    public void bind(Wallpaper wallpaper) {
        // "BLANK" is a reserved path that loads the bundled white drawable instead of a file. The
        // path must not be null.
        if(wallpaper.getPathImage().equals("BLANK")) {
            Glide.with(imageView.getContext()).load(R.drawable.whitewallpaper).into(imageView);
        } else {
            Glide.with(imageView.getContext()).load(new File(wallpaper.getPathImage())).into(imageView);
        }
        // The background is set on every bind, so a reused holder never keeps an old selection
        // highlight.
        itemView.setBackgroundColor(wallpaper.isSelected() ? itemView.getResources().getColor(R.color.color_primary) : itemView.getResources().getColor(R.color.text_color_primary));
    }

    //endregion

    //region private methods

    private void cardClicked() {
        // Reports the position in the current layout, which can differ from the adapter position
        // while updates are pending.
        clickListener.recyclerViewListClicked(getLayoutPosition());
    }
    //endregion

    //region override

    /**
     * When user click on the ViewHolder, return the position to the listener
     * @param v The current view (not used here)
     */
    @Override
    public void onClick(View v) {
        cardClicked();
    }

    //endregion
}
