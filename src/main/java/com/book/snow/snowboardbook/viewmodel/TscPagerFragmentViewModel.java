/*
 * Serves the pager screen a course as LiveData from CourseService, plus two picture lists for that
 * course from LocalDataService. Both helpers are built in the constructor, and each call is passed
 * straight through.
 */
package com.book.snow.snowboardbook.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.book.snow.snowboardbook.domain.Course;
import com.book.snow.snowboardbook.services.content.CourseService;
import com.book.snow.snowboardbook.services.content.LocalDataService;

import java.util.List;

public class TscPagerFragmentViewModel extends AndroidViewModel {

    private CourseService courseService;
    private LocalDataService localDataService;

    public TscPagerFragmentViewModel(@NonNull Application application) {
        super(application);
        localDataService = new LocalDataService();
        courseService = new CourseService(application);
    }

    public List<String> loadTscPicturesWithoutAnimations(Course course) {
        return localDataService.loadTscPicturesWithoutAnimations(course);
    }

    public List<String> loadTscPictures(Course course) {
        return localDataService.loadTscPictures(course);
    }

    /**
     * Uses CourseService.getCourse rather than findCourseById, which the course detail view model
     * calls.
     */
    public LiveData<Course> getCourse(long courseId) {
        return courseService.getCourse(courseId);
    }

}
