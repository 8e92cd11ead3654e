/*
 * Gives the home screen its gallery picture list from LocalDataService. It also reads the display
 * settings (fixed image, animation direction, speed, image index) through static
 * PreferencesService calls.
 */
package com.book.snow.snowboardbook.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.book.snow.snowboardbook.services.content.LocalDataService;
import com.book.snow.snowboardbook.services.content.PreferencesService;

import java.util.List;

public class HomeFragmentViewModel extends AndroidViewModel {

    private LocalDataService localDataService;
    private MutableLiveData<Integer> gallerySpeed;

    public HomeFragmentViewModel(@NonNull Application application) {
        super(application);
        localDataService = new LocalDataService();
    }

    public List<String> loadGalleryPictures() {
        return localDataService.loadGalleryPictures();
    }

    public boolean isHomeImageFixed() {
        return PreferencesService.isHomeImageFixed();
    }

    public boolean isGalleryAnimationHorizontal() {
        return PreferencesService.isGalleryAnimationHorizontal();
    }

    /**
     * Read on each call; this class exposes no LiveData for the speed, so a caller must call again
     * to see a changed setting.
     */
    public int getHomeGallerySpeed() {
        return PreferencesService.getHomeGallerySpeed();
    }

    public int getImageIndice() {
        return PreferencesService.getImageIndice();
    }
}
