/*
 * Backs the video screen with LiveData for all categories and all videos, both requested once in
 * the constructor. Every insert, update and delete runs on a thread pool, keeping these writes off
 * the caller's thread. The pool has one thread per available processor. Writes submitted back to
 * back may therefore run at the same time and finish in any order. The static getters read the
 * current LiveData value directly. The pool is shut down when the view model is cleared.
 */
package com.book.snow.snowboardbook.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.book.snow.snowboardbook.domain.Video;
import com.book.snow.snowboardbook.domain.VideoCategory;
import com.book.snow.snowboardbook.services.AppService;
import com.book.snow.snowboardbook.services.content.VideoCategoryService;
import com.book.snow.snowboardbook.services.content.VideoService;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideosFragmentViewModel extends AndroidViewModel {

    /**
     * Unlike the single-thread executor in the settings view model, this pool gives no ordering
     * between tasks. A write that must follow another cannot rely on the order in which the two
     * were submitted.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    private final VideoService videoService;
    private final VideoCategoryService videoCategoryService;
    private final LiveData<List<VideoCategory>> categories;
    private final LiveData<List<Video>> videos;

    public VideosFragmentViewModel(@NonNull Application application) {
        super(application);

        videoService = new VideoService(application);
        videoCategoryService = new VideoCategoryService(application);

        categories = videoCategoryService.findAll();

        videos = videoService.findAll();
    }

    public LiveData<List<VideoCategory>> getCategories() {
        return categories;
    }

    public List<VideoCategory> getStaticCategories() {
        // Returns the value the LiveData holds right now, which is null until a first result has
        // been set.
        return categories.getValue();
    }

    public void insertCategory(VideoCategory videoCategory) {
        executor.execute(() -> {
            videoCategoryService.insertCategory(videoCategory);
        });
    }

    public void insertVideo(Video video) {
        executor.execute(() -> {
            videoService.insertVideo(video);
        });
    }

    public LiveData<List<Video>> getVideosForCategoryId(long categoryId) {
        return videoService.findVideosFromCategory(categoryId);
    }

    public List<Video> getStaticVideosForCategoryId(long categoryId) {
        // Asks for a new LiveData and reads it immediately, so the result can be null if that
        // LiveData has no value yet.
        return videoService.findVideosFromCategory(categoryId).getValue();
    }

    public void delete(Video video) {
        executor.execute(() -> {
            videoService.delete(video);
        });
    }

    public void updateCategory(VideoCategory selectedCategory) {
        executor.execute(() -> {
            videoCategoryService.updateCategory(selectedCategory);
        });
    }

    public void deleteVideoCateogry(VideoCategory videoCategory) {
        executor.execute(() -> {
            videoCategoryService.deleteCategory(videoCategory);
        });
    }

    public void deleteVideos(List<Video> selectedVideos) {
        executor.execute(() -> {
            videoService.deleteAll(selectedVideos);
        });
    }


    /**
     * Two position updates for the same video submitted in a row may run on different threads and
     * apply in either order.
     */
    public void updatePositionInCategory(long videoId, int newVideoCategoryAdapterPosiiton) {
        executor.execute(() -> {
            videoService.updatePositionInCategory(videoId, newVideoCategoryAdapterPosiiton);
        });
    }

    public void updateIdCategory(long videoId, long categoryId) {
        executor.execute(() -> {
            videoService.updateIdCategory(videoId, categoryId);
        });
    }

    public boolean hasReadMediaAccess() {
        return AppService.hasReadMediaAccess();
    }

    public void setHasMediaAccess(boolean hasMediaAccess) {
        AppService.setHasReadMediaAccess(hasMediaAccess);
    }

    public void updatePosiCategory(long addedCategoryId, int staticCategoriesSize) {
        executor.execute(() -> {
            videoCategoryService.updatePosiCategory(addedCategoryId, staticCategoriesSize);
        });
    }

    public void editVideoTitle(Video selectedVideo, String newTitle) {
        executor.execute(() -> {
            // The video's id is read when the task runs on the pool, not when this method is
            // called.
            videoService.editVideoTitle(selectedVideo.getIdVideo(),newTitle);
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Writes already submitted still run.
        executor.shutdown();
    }
}
