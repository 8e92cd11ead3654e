/*
 * Backs the settings screen: gallery speed and orientation preferences, wallpaper selection,
 * course prices and purchases, and texts read from a plist file. The gallery speed and the
 * wallpaper list are created on first request and then reused, so observers keep seeing later
 * changes through the same LiveData. Wallpaper changes are queued on one background thread, which
 * is shut down when the view model is cleared. Plist texts are looked up by key, and a missing or
 * empty entry falls back to a localized not-available string.
 */
package com.book.snow.snowboardbook.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.domain.Wallpaper;
import com.book.snow.snowboardbook.services.AppService;
import com.book.snow.snowboardbook.services.content.CourseService;
import com.book.snow.snowboardbook.services.content.PlistService;
import com.book.snow.snowboardbook.services.content.PreferencesService;
import com.book.snow.snowboardbook.services.content.WallpaperService;
import com.book.snow.snowboardbook.ui.utils.TextHelper;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SettingsFragmentViewModel extends AndroidViewModel {

    /**
     * One thread, so submitted tasks run one at a time, in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private LiveData<List<Wallpaper>> wallpapers;
    private WallpaperService wallpaperService;
    private PlistService plistService;
    private CourseService courseService;
    private MutableLiveData<Integer> gallerySpeed;

    public SettingsFragmentViewModel(@NonNull Application application) {
        super(application);
        plistService = new PlistService();
        courseService = new CourseService(application);
        wallpaperService = new WallpaperService(application);
    }

    /**
     * getTextInPlistForKey calls this and loadPlist again on every lookup; no parsed plist is kept
     * between calls.
     */
    private File getMatrix() {
        return plistService.getMatrix();
    }

    public void setPrice(long courseId, String price){
        courseService.setPrice(courseId,price);
    }

    public MutableLiveData<Integer> getHomeGallerySpeed() {
        // Created and filled from the stored preference only on the first call. Until then the
        // field is null, which setHomeGallerySpeed relies on not being the case.
        if (gallerySpeed == null){
            gallerySpeed = new MutableLiveData<>();
            gallerySpeed.setValue(PreferencesService.getHomeGallerySpeed());
        }
        return gallerySpeed;
    }

    public String getBuyAllAndRestoreText() {
        return getTextInPlistForKey("achatEtRestauration");
    }

    public String getCreditsText() {
        return getTextInPlistForKey("credits");
    }

    public String getThanksText() {
        return getTextInPlistForKey("thanks");
    }

    private String getTextInPlistForKey(String key) {
        // The cast expects a String under the key; a value of any other type throws
        // ClassCastException here.
        String textForKey = (String) plistService.loadPlist(getMatrix()).get(key);
        // Null covers a missing key and the equals check covers an empty entry; both show the
        // not-available resource text. Any other value is converted by TextHelper from ISO to
        // UTF-8 before it is returned.
        if (textForKey == null || textForKey.equals("")){
            textForKey = AppService.getString(R.string.settings_fragment_text_not_available);
        } else {
            textForKey = TextHelper.convertTextFromIsoToUtf8(textForKey);
        }
        return textForKey;
    }

    public boolean isGalleryAnimationHorizontal() {
        return PreferencesService.isGalleryAnimationHorizontal();
    }

    public void setGalleryAnimationToOrientation(PreferencesService.GalleryOrientation orientation) {
        PreferencesService.setGalleryAnimationToOrientation(orientation);
    }

    public void setHomeGallerySpeed(int gallerySpeedPosition) {
        PreferencesService.setGallerySpeed(gallerySpeedPosition);
        // The preference is stored first, then the same value is pushed to observers.
        // getHomeGallerySpeed must have run before this, or gallerySpeed is still null and this
        // line throws NullPointerException.
        gallerySpeed.setValue(gallerySpeedPosition);
    }

    public LiveData<List<Wallpaper>> getWallpapers() {
        // The service query runs only once; later calls return the same LiveData, so observers
        // stay attached to one source.
        if (wallpapers == null) {
            wallpapers = wallpaperService.findAll();
        }
        return wallpapers;
    }


    public void selectWallpaper(final Wallpaper previousWallpaper, final Wallpaper newWallpaper) {
        // Both wallpapers go to the service in a single task off the main thread, so the old and
        // new selections are handled by one updateWallpapers call.
        executor.execute(() -> {
            wallpaperService.updateWallpapers(previousWallpaper, newWallpaper);
        });
    }

    public void buyAllCourses() {
        courseService.buyAllCourses();
    }

    public String getCourseIdFromInAppProductId(String iabSku) {
        return courseService.getCourseIdFromInAppProductId(iabSku);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Updates already submitted still run.
        executor.shutdown();
    }
}
