/*
 * A video category row that also holds, in memory only, the header view and list view that show
 * it. Room persists id, name, colour and position through the getters and setters. The two view
 * fields live only as long as this object, so they are empty on any instance Room has just loaded.
 */
package com.book.snow.snowboardbook.domain;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

import com.book.snow.snowboardbook.ui.views.CustomRecyclerView;
import com.book.snow.snowboardbook.ui.views.RecyclerViewHeader;

/**
 * Room table for a video category. Deleting a row also deletes its videos through the cascade.
 */
@Entity(tableName = "video_category")
public class VideoCategory {

    /**
     * With autoGenerate, SQLite assigns a new id on insert when this value is 0.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    private String name;
    private int red;
    private int green;
    private int blue;

    /**
     * Stored in the column pos_cat, not under the field's name, so any SQL written by hand must
     * use pos_cat.
     */
    @ColumnInfo(name = "pos_cat")
    private int positionCategory;

    /**
     * Not persisted: the header and the list shown for this category in VideosFragment.
     */
    @Ignore private RecyclerViewHeader header;
    @Ignore private CustomRecyclerView customRecycler;

    @Ignore
    public VideoCategory() {

    }

    /**
     * Leaves id at 0 so that an insert gets a generated id, and leaves positionCategory at 0 until
     * setPositionCategory is called.
     */
    public VideoCategory(String name, int red, int green, int blue) {
        this.name = name;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public long getId() {
        return id;
    }

    /**
     * Room calls this when it reads a row. A non-zero id set before an insert is stored instead of
     * a generated one.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public int getPositionCategory() {
        return positionCategory;
    }

    public void setPositionCategory(int positionCategory) {
        this.positionCategory = positionCategory;
    }

    public RecyclerViewHeader getHeader() {
        return header;
    }

    public void setHeader(RecyclerViewHeader header) {
        this.header = header;
    }

    public CustomRecyclerView getCustomRecycler() {
        return customRecycler;
    }

    public void setCustomRecycler(CustomRecyclerView customRecycler) {
        this.customRecycler = customRecycler;
    }
}
