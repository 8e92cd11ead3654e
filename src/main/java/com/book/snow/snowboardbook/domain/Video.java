/*
 * Room entity for one video in the "video" table, linked to a VideoCategory row through
 * id_category and ordered inside it by position_in_category. Equality and hashing use only the
 * video path. Two objects with the same path therefore count as one in sets and maps, whatever
 * their id or title.
 */
package com.book.snow.snowboardbook.domain;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.PrimaryKey;

/**
 * Deleting the VideoCategory whose id matches id_category also deletes its videos through the
 * cascade.
 */
@Entity(
        tableName = "video",
        foreignKeys = @ForeignKey(
                entity = VideoCategory.class,
                parentColumns = "id",
                childColumns = "id_category",
                onDelete = ForeignKey.CASCADE)
)
public class Video {

    /**
     * Room generates the id on insert while idVideo is 0, which is the value the four-argument
     * constructor leaves it at.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id_video") private long idVideo;

    private String title;

    @ColumnInfo(
            name = "id_category",
            index = true)
    private long idCategory;

    @ColumnInfo(name = "video_path")
    private String uriVideo;

    @ColumnInfo(name = "position_in_category")
    private int position;

    public String getUriVideo() {
        return uriVideo;
    }

    public void setUriVideo(String uriVideo) {
        this.uriVideo = uriVideo;
    }

    public long getIdCategory() {
        return idCategory;
    }

    public void setIdCategory(long idCategory) {
        this.idCategory = idCategory;
    }

    public Video(String title, long idCategory, String uriVideo, int position) {
        this.title = title;
        this.idCategory = idCategory;
        this.uriVideo = uriVideo;
        this.position = position;
    }

    public Video() {

    }

    public long getIdVideo() {
        return idVideo;
    }

    public void setIdVideo(long idVideo) {
        this.idVideo = idVideo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Video)) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // Example: two videos with path "a.mp4" but ids 1 and 2 are equal. Two videos with null
        // paths are also equal, which matches hashCode returning 0 for null.
        String otherUri = ((Video) obj).uriVideo;
        return this.uriVideo == null ? otherUri == null : this.uriVideo.equals(otherUri);
    }

    @Override
    public int hashCode() {
        return uriVideo == null ? 0 : uriVideo.hashCode();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
