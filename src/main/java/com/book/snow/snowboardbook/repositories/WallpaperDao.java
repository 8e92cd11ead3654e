/*
 * Declares wallpaper table operations: single and bulk inserts, a two-row update, removal of rows
 * whose path is not in a given array, and LiveData reads of all rows or the selected one.
 */
package com.book.snow.snowboardbook.repositories;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.book.snow.snowboardbook.domain.Wallpaper;

import java.util.List;

@Dao
public interface WallpaperDao {

    @Insert()
    void insertWallpaper(Wallpaper wallpaper);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertAll(List<Wallpaper> wallpaperList);

    /**
     * Each argument is written to the row holding its own path, both in one call.
     */
    @Update()
    void updateWallpapers(Wallpaper oldWallpaper, Wallpaper newWallpaper);

    @Query("SELECT * FROM wallpaper")
    LiveData<List<Wallpaper>> findAll();

    @Query("SELECT * FROM wallpaper WHERE is_selected = 1")
    LiveData<Wallpaper> findSelectedWallpaper();

    @Query("DELETE FROM wallpaper WHERE path_image NOT IN (:wallpapers)")
    void deleteAllExcept(String[] wallpapers);
}
