/*
 * Manages video records through the videoDao of the TscTsbDatabase returned for the given Context.
 * Static helpers check whether a video's file exists on disk and fetch a MediaStore thumbnail for
 * a content URI.
 */
package com.book.snow.snowboardbook.services.content;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.book.snow.snowboardbook.domain.Video;
import com.book.snow.snowboardbook.repositories.TscTsbDatabase;
import com.book.snow.snowboardbook.ui.fragments.VideosFragment;

import java.io.File;
import java.util.List;

public class VideoService {

    private final TscTsbDatabase tscTsbDatabase;

    public VideoService(Context context) {
        tscTsbDatabase = TscTsbDatabase.getTscTsbDatabase(context);
    }

    public LiveData<List<Video>> findAll() {
        return tscTsbDatabase.videoDao().findAll();
    }

    public void insertVideo(Video entity) {
        tscTsbDatabase.videoDao().insertVideo(entity);
    }

    public LiveData<List<Video>> findVideosFromCategory(long categoryId) {
        return tscTsbDatabase.videoDao().findVideosFromCategory(categoryId);
    }

    public void delete(Video video) {
        tscTsbDatabase.videoDao().delete(video);
    }

    public void updatePositionInCategory(long id, int position) {
        tscTsbDatabase.videoDao().updatePositionInCategory(id, position);
    }

    public void updateIdCategory(long videoId, long categoryId) {
        tscTsbDatabase.videoDao().updateIdCategory(videoId, categoryId);
    }

    /**
     * Resolves the stored URI to a file path through VideosFragment.getPath and checks that the
     * file exists. Any exception counts as unavailable.
     */
    public static boolean isVideoAvailable(Activity activity, Video video){
        try{
            File src = new File(VideosFragment.getPath(activity, Uri.parse(video.getUriVideo())));
            return(src.exists());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unlike isVideoAvailable, this treats the stored value as a plain filesystem path instead of
     * resolving it as a URI.
     */
    public static boolean isVideoAvailableSnd(FragmentActivity activity, Video video) {
        try {
            File src = new File(video.getUriVideo());
            return(src.exists());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Expects a last path segment such as "video:1234", where the part after ':' is the MediaStore
     * id, here 1234. Any failure is logged and gives null.
     */
    public static Bitmap getVideoPreviewBitmap(Context context, String uriPath) {
        Bitmap thumb = null;
        try {
            Uri uri = Uri.parse(uriPath);
            String videoId = uri.getLastPathSegment().split(":")[1];
            thumb = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), Long.parseLong(videoId), MediaStore.Video.Thumbnails.MINI_KIND, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return thumb;
    }

    public void deleteAll(List<Video> videos) {
        // Deletes all the given records in one DAO call.
        tscTsbDatabase.videoDao().deleteVideos(videos);
    }

    public void editVideoTitle(long videoId, String newTitle) {
        tscTsbDatabase.videoDao().updateVideoTitle(videoId, newTitle);
    }
}
