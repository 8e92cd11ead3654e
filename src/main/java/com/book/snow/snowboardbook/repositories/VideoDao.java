/*
 * Declares the operations on the video table: insert and delete rows, change one video's category,
 * position or title by id, and read all rows or one category's rows as LiveData that follows the
 * table.
 */
package com.book.snow.snowboardbook.repositories;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.book.snow.snowboardbook.domain.Video;

import java.util.List;

@Dao
public interface VideoDao {

    @Insert()
    void insertVideo(Video video);

    @Delete
    void delete(Video video);

    @Delete
    void deleteVideos(List<Video> videos);

    @Query("SELECT * FROM video")
    LiveData<List<Video>> findAll();

    @Query("SELECT * FROM video WHERE :idCategory = id_category ORDER BY position_in_category")
    LiveData<List<Video>> findVideosFromCategory(long idCategory);

    /**
     * Only the row with that id changes; other videos in the category keep their positions, so any
     * renumbering of neighbours is left to the caller.
     */
    @Query("UPDATE video SET position_in_category=:newPosition WHERE :idVideo=id_video")
    void updatePositionInCategory(long idVideo, int newPosition);

    @Query("UPDATE video SET id_category=:idCategory WHERE :idVideo=id_video")
    void updateIdCategory(long idVideo, long idCategory);

    @Query("UPDATE video SET title=:newTitleVideo  WHERE :idVideo = id_video")
    void updateVideoTitle(long idVideo, String newTitleVideo);
}
