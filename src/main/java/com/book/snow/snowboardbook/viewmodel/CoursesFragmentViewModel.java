/*
 * Supplies the course list screen with categories, and the courses in each category, as LiveData
 * from services built on the Application. Download, cancel and product-id requests are passed
 * through to CourseService. Both services are created once in the constructor and kept for the
 * view model's lifetime. As a result, cancelAllDownloads acts on the same CourseService instance
 * that triggerCourseDownload used to start downloads.
 */
package com.book.snow.snowboardbook.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.book.snow.snowboardbook.domain.Course;
import com.book.snow.snowboardbook.domain.CourseCategory;
import com.book.snow.snowboardbook.services.content.CourseCategoryService;
import com.book.snow.snowboardbook.services.content.CourseService;
import com.book.snow.snowboardbook.services.content.LocalDataService;

import java.util.List;

/**
 * ViewModel for the course fragment
 */

public class CoursesFragmentViewModel extends AndroidViewModel {

    private CourseCategoryService courseCategoryService;
    private CourseService courseService;


    public CoursesFragmentViewModel(@NonNull Application application) {
        super(application);
        courseService = new CourseService(application);
        courseCategoryService = new CourseCategoryService(application);
    }

    /**
     * Get a livedata list of categories
     * @return livedata
     */
    public LiveData<List<CourseCategory>> getCategories(){
        return courseCategoryService.findAllCategories();
    }

    /**
     * Get courses for a specified category
     * @param categoryId category id
     * @return livedata
     */
    public LiveData<List<Course>> getCoursesForCategoryId(long categoryId){
        return courseService.findCourseFromCategoryId(categoryId);
    }

    /**
     * Trigger download
     * @param course course
     * @param activity activity
     * @return download started ?
     */
    public boolean triggerCourseDownload(Course course, CourseService.CourseServiceDownloadCourseInterface activity) {
        // The callback and the course are passed in the reverse of this method's parameter order.
        // The boolean comes straight from downloadCourse.
        return courseService.downloadCourse(activity,course);
    }

    public void setupCourseDescriptionIntoTextView(TextView courseDescriptionTextView, Course course){
        LocalDataService.setupCourseDescriptionIntoTextView(courseDescriptionTextView,course);
    }

    public void cancelAllDownloads(){
        this.courseService.cancelAllDownloads();
    }

    /**
     * Returns whichever in-app product id CourseService maps to this course.
     */
    public String getProductId(Course course){
        return courseService.getInAppProductIdForCourse(course);
    }
}
