/*
 * Declares the video category operations that VideoCategoryDao_Impl implements: an observable list
 * ordered by pos_cat, single-row insert, delete and update, a delete of every row, and a position
 * update.
 */
package com.book.snow.snowboardbook.repositories;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.book.snow.snowboardbook.domain.VideoCategory;

import java.util.List;

@Dao
public interface VideoCategoryDao {
    @Query("SELECT * FROM video_category order by pos_cat")
    LiveData<List<VideoCategory>> findAll();

    @Insert
    void insertCategory(VideoCategory videoCategory);

    @Delete
    void deleteCategory(VideoCategory videoCategory);

    @Update
    void updateCategory(VideoCategory videoCategory);

    @Query("DELETE FROM video_category")
    void deleteAll();

    /**
     * newPos fills pos_cat and idcat selects the row by id.
     */
    @Query("UPDATE VIDEO_CATEGORY SET pos_cat=:newPos  WHERE :idcat =id")
    void updatePosiCategory(long idcat, int newPos);
}
