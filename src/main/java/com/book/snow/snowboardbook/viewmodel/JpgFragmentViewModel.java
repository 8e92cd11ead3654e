/*
 * Hands the picture fragment a course's picture list from a LocalDataService created with the view
 * model. Nothing is cached here, so each call goes back to LocalDataService.
 */
package com.book.snow.snowboardbook.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import com.book.snow.snowboardbook.domain.Course;
import com.book.snow.snowboardbook.services.content.LocalDataService;

import java.util.List;

public class JpgFragmentViewModel extends AndroidViewModel {

    private LocalDataService localDataService;

    public JpgFragmentViewModel(@NonNull Application application) {
        super(application);
        localDataService = new LocalDataService();
    }

    public List<String> loadTscPicturesWithoutAnimations(Course course) {
        return localDataService.loadTscPicturesWithoutAnimations(course);
    }
}
