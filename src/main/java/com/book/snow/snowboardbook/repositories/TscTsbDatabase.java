package com.book.snow.snowboardbook.repositories;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.book.snow.snowboardbook.domain.Course;
import com.book.snow.snowboardbook.domain.CourseCategory;
import com.book.snow.snowboardbook.domain.Video;
import com.book.snow.snowboardbook.domain.VideoCategory;
import com.book.snow.snowboardbook.domain.Wallpaper;

/**
 * The app's Room database. TscTsbDatabase_Impl is the implementation Room loads by name.
 */
@Database(entities = {CourseCategory.class, Course.class, VideoCategory.class, Video.class, Wallpaper.class}, version = 3, exportSchema = false)
public abstract class TscTsbDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "tsc_tsb_database";

    private static TscTsbDatabase instance;

    public abstract CourseCategoryDao courseCategoryDao();

    public abstract CourseDao courseDao();

    public abstract VideoCategoryDao videosCategoryDao();

    public abstract VideoDao videoDao();

    public abstract WallpaperDao wallpaperDao();

    /**
     * Room 1.1 asks every database for this, but TscTsbDatabase_Impl was generated without it.
     * The app never clears the tables.
     */
    @Override
    public void clearAllTables() {
        throw new UnsupportedOperationException("clearAllTables is not supported");
    }

    /**
     * Every caller shares one instance, built on the application context on first use.
     */
    public static synchronized TscTsbDatabase getTscTsbDatabase(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), TscTsbDatabase.class, DATABASE_NAME).build();
        }
        return instance;
    }
}
