/*
 * Shows the videos of one category as cards tinted with that category's RGB color and forwards
 * every row event to the handler, keyed by video. The adapter keeps no deletion state of its own;
 * it asks the handler at each bind. Edit mode and the category are adapter state, and changing
 * either rebinds all rows, while updateList lets DiffUtil send only the changes in the list.
 */
package com.book.snow.snowboardbook.ui.adapters;

import android.graphics.Color;
import android.os.Build;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.domain.Video;
import com.book.snow.snowboardbook.domain.VideoCategory;
import com.book.snow.snowboardbook.ui.customlayouts.RecyclerViewClickListener;
import com.book.snow.snowboardbook.ui.viewholders.VideosListViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter class for the list of videos of a video category.
 */
public class VideosListAdapter extends RecyclerView.Adapter<VideosListViewHolder> implements RecyclerViewClickListener {

    // ----- Class Objects -----
    private final List<Video> videos;
    /**
     * Given to each holder when it is created and again at each bind; changed only by
     * startDeleteMode and stopDeleteMode.
     */
    private boolean isEditModeEnabled;
    private VideoCategory videoCategory;

    // ----- Final Objects -----
    private final VideoRecyclerViewVideoSelected handler;

    // ----- Getters -----
    public List<Video> getVideos() {
        // Returns the adapter's own list, not a copy; changing it directly skips the notifications
        // that updateList sends.
        return videos;
    }

    public VideosListAdapter(VideoCategory videoCategory, VideoRecyclerViewVideoSelected handler,
                             boolean isEditModeEnabled) {
        super();
        this.handler = handler;
        this.isEditModeEnabled = isEditModeEnabled;
        this.videos = new ArrayList<>();
        this.videoCategory = videoCategory;
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(VideosListViewHolder holder, int position) {
        // The tint is rebuilt from the category's red, green and blue parts at each bind, which is
        // why setVideoCategory has to refresh every row.
        holder.bind(
                videos.get(position),
                Color.rgb(videoCategory.getRed(), videoCategory.getGreen(), videoCategory.getBlue()),
                isEditModeEnabled,
                handler.isVideoForDeletion(videos.get(position))
        );
    }

    @Override
    public VideosListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        CardView v = (CardView) inflater.inflate(R.layout.video_card_item, parent, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            v.setRadius(v.getResources().getDimension(R.dimen.card_item_radius));
        }
        return new VideosListViewHolder(v, this, isEditModeEnabled);
    }

    @Override
    public long getItemId(int position) {
        return videos.get(position).getIdVideo();
    }

    @Override
    public void recyclerViewListClicked(int position) {
        // Positions outside the list, such as -1, are dropped instead of throwing; every row
        // callback below uses the same guard.
        if (position >= 0 && position < videos.size())
            handler.launchVideo(videos.get(position));
    }

    @Override
    public void recyclerViewLongPress(int position) {
        // A long press only reports to the handler; the adapter enters edit mode only when
        // startDeleteMode is called.
        if (position >= 0 && position < videos.size())
            handler.enterVideoDeleteMode(videos.get(position));
    }

    @Override
    public void checkboxSelected(boolean checked, int position) {
        if (position >= 0 && position < videos.size()) {
            // Ticking adds the video to the handler's deletion set and unticking removes it; the
            // next bind reads that state back through isVideoForDeletion.
            if (checked)
                handler.addVideoForDeletion(videos.get(position));
            else
                handler.removeVideoFromDeletion(videos.get(position));
        }
    }

    @Override
    public void simpleClick(int position) {
        // A plain click hands over the current category along with the video.
        if (position >= 0 && position < videos.size())
            handler.editVideo(videos.get(position), videoCategory);
    }

    public void updateList(List<Video> videos) {
        // The diff is taken before this.videos is cleared, because the callback reads that same
        // list as the old one.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new VideosListDiffCallback(videos, this.videos));
        this.videos.clear();
        this.videos.addAll(videos);
        diffResult.dispatchUpdatesTo(this);
    }

    public void startDeleteMode() {
        isEditModeEnabled = true;
        // Every row shows or hides its edit controls, so all rows are rebound rather than diffed.
        notifyDataSetChanged();
    }

    public void stopDeleteMode() {
        isEditModeEnabled = false;
        notifyDataSetChanged();
    }

    public void setVideoCategory(VideoCategory videoCategory) {
        this.videoCategory = videoCategory;
        notifyDataSetChanged();
    }

    public interface VideoRecyclerViewVideoSelected {
        void launchVideo(Video video);
        void addVideoForDeletion(Video video);
        void removeVideoFromDeletion(Video video);
        /** Whether the video is checked for deletion, so a reused row shows its own video's state. */
        boolean isVideoForDeletion(Video video);
        void editVideo(Video video, VideoCategory videoCategory);
        void enterVideoDeleteMode(Video video);
    }
}
