/*
 * Compares two video lists for DiffUtil: rows match by video id, and a matched row is rebound only
 * when its URI changed.
 */
package com.book.snow.snowboardbook.ui.adapters;

import android.support.v7.util.DiffUtil;

import com.book.snow.snowboardbook.domain.Video;

import java.util.List;

class VideosListDiffCallback extends DiffUtil.Callback {
    private final List<Video> newVideos;
    private final List<Video> oldVideos;


    public VideosListDiffCallback(List<Video> newVideos, List<Video> oldVideos) {
        this.newVideos = newVideos;
        this.oldVideos = oldVideos;
    }

    @Override
    public int getOldListSize() {
        return oldVideos.size();
    }

    @Override
    public int getNewListSize() {
        return newVideos.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldVideos.get(oldItemPosition).getIdVideo() == newVideos.get(newItemPosition).getIdVideo();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Only the URI is compared, so a change to other video fields alone leaves the row as it
        // is.
        return oldVideos.get(oldItemPosition).getUriVideo().equals(newVideos.get(newItemPosition).getUriVideo());
    }
}
