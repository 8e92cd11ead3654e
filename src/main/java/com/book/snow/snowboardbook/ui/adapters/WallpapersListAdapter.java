/*
 * Shows wallpapers as cards and tracks which one is marked selected. A tap clears the first
 * selected mark it finds, marks the tapped wallpaper, refreshes both rows and tells the handler
 * the new and the previous choice. updateList swaps the list and lets DiffUtil send the changes,
 * while selection changes are notified by the tap handling itself.
 */
package com.book.snow.snowboardbook.ui.adapters;

import android.os.Build;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.domain.Wallpaper;
import com.book.snow.snowboardbook.ui.customlayouts.RecyclerViewClickListener;
import com.book.snow.snowboardbook.ui.fragments.SettingsFragment;
import com.book.snow.snowboardbook.ui.viewholders.WallpapersListViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter class for the list of wallpapers.
 */
public class WallpapersListAdapter extends RecyclerView.Adapter<WallpapersListViewHolder> implements RecyclerViewClickListener {

    // ----- Class objects -----
    private ArrayList<Wallpaper> wallpapers;

    // ----- Final objects -----
    private final RecyclerViewWallpaperSelected handler;

    /**
     * Main Constructor.
     *
     * @param handler receiver of the wallpaper selection events
     */
    public WallpapersListAdapter(SettingsFragment handler) {
        // The fragment is stored as the selection handler, so SettingsFragment must implement
        // RecyclerViewWallpaperSelected.
        this.handler = handler;
        wallpapers = new ArrayList<>();
    }

    @Override
    public WallpapersListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        CardView v = (CardView) inflater.inflate(R.layout.wallpaper_card_item, parent, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            v.setRadius(v.getResources().getDimension(R.dimen.card_item_radius));
        }
        return new WallpapersListViewHolder(v,this);
    }

    @Override
    public void onBindViewHolder(WallpapersListViewHolder holder, int position) {
        holder.bind(
                wallpapers.get(position)
        );
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the wallpaper's uuid, while the diff callback matches rows by image
        // path.
        return wallpapers.get(position).getUuid();
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    @Override
    public void recyclerViewListClicked(int position) {
        Wallpaper nextWallpaper = wallpapers.get(position);
        Wallpaper previousWallpaper = nextWallpaper;
        int previousPosition = 0;
        // Stops at the first selected wallpaper, clearing its mark and keeping it and its index as
        // the previous choice.
        for(int i=0; i< wallpapers.size(); i++) {
            if(wallpapers.get(i).isSelected()) {
                wallpapers.get(i).setSelected(false);
                previousWallpaper = wallpapers.get(i);
                previousPosition = i;
                break;
            }
        }
        nextWallpaper.setSelected(true);
        // Tapping the wallpaper that is already selected finds it as the previous one, so it is
        // marked again and nothing is notified. Otherwise both rows are refreshed, e.g. moving
        // from row 3 to row 1 rebinds rows 1 and 3, and then the handler is told.
        if(nextWallpaper != previousWallpaper) {
            notifyItemChanged(position);
            notifyItemChanged(previousPosition);
            handler.wallpaperSelected(nextWallpaper, previousWallpaper);
        }
    }

    @Override
    public void recyclerViewLongPress(int position) {

    }

    @Override
    public void checkboxSelected(boolean checked, int position) {

    }

    /**
     * Public method to retrieve a Wallpaper at a specified position.
     */
    public Wallpaper getWallpaper(int position) {
        if (position < 0 || position >= wallpapers.size())
            throw new IndexOutOfBoundsException();
        return wallpapers.get(position);
    }

    public void updateList(List<Wallpaper> wallpapers) {
        // The diff is taken before this.wallpapers is cleared, because the callback reads that
        // same list as the old one.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new WallpapersListDiffCallback(wallpapers, this.wallpapers));
        this.wallpapers.clear();
        this.wallpapers.addAll(wallpapers);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public void simpleClick(int position) {

    }

    public interface RecyclerViewWallpaperSelected {
        void wallpaperSelected(Wallpaper wallpaper, Wallpaper previousWallpaper);
    }
}
