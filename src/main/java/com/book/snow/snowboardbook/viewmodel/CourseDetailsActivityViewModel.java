/*
 * Backs the course detail screen by passing each call to one of two helpers. A CourseService built
 * from the Application handles LiveData course lookups. A LocalDataService handles files and
 * custom links kept on the device. Book decryption runs through a new DecryptService for each
 * call, which reports back through the callback it is given. The class keeps no state beyond the
 * two helpers, so its methods can be called in any order.
 */
package com.book.snow.snowboardbook.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.book.snow.snowboardbook.domain.Course;
import com.book.snow.snowboardbook.domain.Link;
import com.book.snow.snowboardbook.services.content.CourseService;
import com.book.snow.snowboardbook.services.content.DecryptService;
import com.book.snow.snowboardbook.services.content.LocalDataService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CourseDetailsActivityViewModel extends AndroidViewModel {


    private final LocalDataService localDataService = new LocalDataService();
    private CourseService courseService;



    public CourseDetailsActivityViewModel(@NonNull Application application) {
        super(application);
        courseService = new CourseService(application);
    }

    /**
     * Find a course by its ID
     * @param courseId course id
     * @return course
     */
    public LiveData<Course> findById(long courseId){
        return this.courseService.findCourseById(courseId);
    }

    /**
     * Each call builds and starts its own DecryptService. The callback is wrapped in a
     * WeakReference, so the running task does not keep the activity reachable once nothing else
     * holds it.
     */
    public void decryptBook(File bookPath, DecryptService.DecryptServiceInterface parentActivity){
        DecryptService decryptService = new DecryptService();
        decryptService.setPath(bookPath.getPath());
        decryptService.setParentActivity(new WeakReference<>(parentActivity));
        decryptService.execute();
    }

    /**
     * Reading and deleting take a course id, while editing and saving take a course title. Each
     * value is passed to LocalDataService unchanged.
     */
    public ArrayList<Link> getCustomLinks(String courseId){
        return localDataService.getCustomLinks(courseId);
    }

    public void deleteLink(Link link, String courseId){
        localDataService.deleteLink(link,courseId);
    }

    public void editLink(Link link, String courseTitle, String name, String url){
        localDataService.editLink(link,courseTitle,name,url);
    }

    public void saveLink(String courseTitle, String name, String url){
        localDataService.saveLink(courseTitle, name, url);
    }

    /**
     * Delegates to a static LocalDataService method, so the localDataService field is not used
     * here.
     */
    public void setupCourseDescriptionIntoTextView(TextView descriptionView, Course course) {
        LocalDataService.setupCourseDescriptionIntoTextView(descriptionView, course);
    }

    public File getBookForCourse(Course course){
        return localDataService.getPdfForCourse(course);
    }

    public File getDefaultLinksFileForCourse(Course course){
        return localDataService.getDefaultLinksFileForCourse(course);
    }
}
