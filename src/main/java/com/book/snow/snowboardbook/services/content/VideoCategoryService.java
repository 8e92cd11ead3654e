/*
 * Passes each call straight to the videosCategoryDao of the TscTsbDatabase returned for the
 * Application, adding no logic of its own. findAll hands back the DAO's LiveData for callers to
 * observe, and the write methods return nothing.
 */
package com.book.snow.snowboardbook.services.content;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.book.snow.snowboardbook.domain.VideoCategory;
import com.book.snow.snowboardbook.repositories.TscTsbDatabase;

import java.util.List;

public class VideoCategoryService {

    private final TscTsbDatabase tscTsbDatabase;

    public VideoCategoryService(Application application) {
        tscTsbDatabase = TscTsbDatabase.getTscTsbDatabase(application);
    }

    public LiveData<List<VideoCategory>> findAll() {
        return tscTsbDatabase.videosCategoryDao().findAll();
    }

    public void insertCategory(VideoCategory videosCategory) {
        tscTsbDatabase.videosCategoryDao().insertCategory(videosCategory);
    }

    public void deleteCategory(VideoCategory videosCategory) {
        tscTsbDatabase.videosCategoryDao().deleteCategory(videosCategory);
    }

    public void deleteAll() {
        tscTsbDatabase.videosCategoryDao().deleteAll();
    }

    public void updateCategory(VideoCategory videoCategory) {
        tscTsbDatabase.videosCategoryDao().updateCategory(videoCategory);
    }

    public void updatePosiCategory(long id, int position) {
        // Sets the stored position of the category with this id.
        tscTsbDatabase.videosCategoryDao().updatePosiCategory(id, position);
    }
}
