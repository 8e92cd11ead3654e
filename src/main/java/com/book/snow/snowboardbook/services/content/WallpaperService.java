/*
 * Passes wallpaper reads and writes to the wallpaperDao of the TscTsbDatabase returned for the
 * given Context, exposing queries as LiveData for callers to observe.
 */
package com.book.snow.snowboardbook.services.content;

import android.arch.lifecycle.LiveData;
import android.content.Context;

import com.book.snow.snowboardbook.domain.Wallpaper;
import com.book.snow.snowboardbook.repositories.TscTsbDatabase;

import java.util.List;

public class WallpaperService {

    private final TscTsbDatabase appDatabase;

    public WallpaperService(Context context) {
        appDatabase = TscTsbDatabase.getTscTsbDatabase(context);
    }

    public LiveData<List<Wallpaper>> findAll() {
        return appDatabase.wallpaperDao().findAll();
    }

    public void insertAll(List<Wallpaper> wallpapers) {
        appDatabase.wallpaperDao().insertAll(wallpapers);
    }

    public void updateWallpapers(Wallpaper oldWallpaper, Wallpaper newWallpaper) {
        // Hands both the old and the new wallpaper to the DAO in a single call.
        appDatabase.wallpaperDao().updateWallpapers(oldWallpaper, newWallpaper);
    }

    public LiveData<Wallpaper> getSelectedWallpaper() {
        // Returns the DAO's LiveData for the wallpaper its query marks as selected.
        return appDatabase.wallpaperDao().findSelectedWallpaper();
    }
}
