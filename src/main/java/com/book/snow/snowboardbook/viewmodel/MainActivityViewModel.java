/*
 * Exposes the selected wallpaper as LiveData so the main activity can observe it. The lookup is
 * done by a WallpaperService built from the Application in the constructor.
 */
package com.book.snow.snowboardbook.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.book.snow.snowboardbook.domain.Wallpaper;
import com.book.snow.snowboardbook.services.content.WallpaperService;

public class MainActivityViewModel extends AndroidViewModel {

    private WallpaperService wallpaperService;

    public MainActivityViewModel(@NonNull Application application) {
        super(application);
        wallpaperService = new WallpaperService(application);
    }

    /**
     * Each call asks the service again; nothing is cached here.
     */
    public LiveData<Wallpaper> getWallpaper(){
        return wallpaperService.getSelectedWallpaper();
    }
}
