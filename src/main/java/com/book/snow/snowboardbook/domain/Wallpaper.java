/*
 * Room entity for a wallpaper, keyed by its image path, with a flag marking the selected one;
 * blankWallpaper builds the entry whose path is the BLANK marker. uuid is not stored and is
 * computed from the path only when setPathImage runs.
 */
package com.book.snow.snowboardbook.domain;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.util.UUID;

@Entity(tableName = "wallpaper" )
public class Wallpaper {

    public static final String BLANK = "BLANK";

    @Ignore private long uuid;

    @ColumnInfo(name = "path_image")
    @PrimaryKey @NonNull private String pathImage;

    @ColumnInfo(name = "is_selected")
    private boolean isSelected;

    public Wallpaper(){

    }

    @Ignore
    public Wallpaper(String pathImage){
        this.pathImage = pathImage;
    }

    @Ignore
    public Wallpaper(String pathImage, boolean isSelected){
        setPathImage(pathImage);
        this.isSelected = isSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getPathImage() {
        return pathImage;
    }

    public void setPathImage(String pathImage) {
        this.pathImage = pathImage;
        // Builds a name-based UUID from the path bytes in the platform default charset and keeps
        // its high 64 bits; a null path throws NullPointerException.
        this.uuid = UUID.nameUUIDFromBytes(pathImage.getBytes()).getMostSignificantBits();
    }

    public static Wallpaper blankWallpaper(boolean isSelected){
        return new Wallpaper(BLANK,isSelected);
    }

    public long getUuid() {
        return uuid;
    }
}
