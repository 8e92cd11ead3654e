/*
 * Compares two wallpaper lists for DiffUtil by image path alone. Identity and content use the same
 * test, so a matched row is never reported as changed, and a wallpaper whose path changes shows up
 * as a removal plus an insertion.
 */
package com.book.snow.snowboardbook.ui.adapters;

import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.book.snow.snowboardbook.domain.Wallpaper;

import java.util.List;

class WallpapersListDiffCallback extends DiffUtil.Callback {
    private final List<Wallpaper> newWallpapers;
    private final List<Wallpaper> oldWallpapers;

    public WallpapersListDiffCallback(List<Wallpaper> newWallpapers, List<Wallpaper> oldWallpapers) {
        this.newWallpapers = newWallpapers;
        this.oldWallpapers = oldWallpapers;
    }

    @Override
    public int getOldListSize() {
        return oldWallpapers.size();
    }

    @Override
    public int getNewListSize() {
        return newWallpapers.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // TextUtils.equals is null-safe and treats two null paths as equal, so wallpapers without
        // a path match each other.
        return TextUtils.equals(oldWallpapers.get(oldItemPosition).getPathImage(), newWallpapers.get(newItemPosition).getPathImage());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Content is compared by path only, the same null-safe test as identity. Selection changes are not
        // seen here, so recyclerViewListClicked notifies those rows itself.
        return TextUtils.equals(oldWallpapers.get(oldItemPosition).getPathImage(), newWallpapers.get(newItemPosition).getPathImage());
    }
}
