/*
 * Refreshes the local course database from the plist matrix on a background thread. run()
 * registers its thread with the task and passes itself to PlistService.parseMatrix, whose parser
 * callbacks do the work. The callbacks check the version, upsert categories and purge unlisted
 * ones, and upsert courses, queueing the assets of new or changed courses and reporting progress.
 * The task given to the constructor supplies every service and receives each state change; when
 * chapter reading finishes, the queued files are handed to it.
 */
package com.book.snow.snowboardbook.services.network.utils;

import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import com.book.snow.snowboardbook.domain.Course;
import com.book.snow.snowboardbook.domain.CourseCategory;
import com.book.snow.snowboardbook.services.content.CourseCategoryService;
import com.book.snow.snowboardbook.services.content.CourseService;
import com.book.snow.snowboardbook.services.content.PlistService;

import java.util.LinkedList;
import java.util.List;

public class DbUpdateRunnable implements Runnable, PlistService.PlistParserInterface {

    private final TaskRunnableDbMethods dbTask;
    /**
     * Directory and file-name pairs. The list is created once per runnable and nothing here clears
     * it, so entries from every run pile up in it.
     */
    private final List<Pair<String, String>> filesToDownload = new LinkedList<>();
    /**
     * Static, so a price read by any instance is seen by all of them; it keeps its initial value
     * until priceRead is called.
     */
    private static String allPrice = "Acheter";

    enum DbRefreshingState {
        DB_REFRESHING_STATE_FAILED,
        DB_REFRESHING_STATE_COMPLETED,
        DB_REFRESHING_STATE_NEW_VERSION_DETECTED,
        DB_REFRESHING_STATE_IN_PROGRESS
    }

    public DbUpdateRunnable(TaskRunnableDbMethods dbTask) {
        this.dbTask = dbTask;
    }

    interface TaskRunnableDbMethods {
        void setDbUpdateThread(Thread thread);

        void handleDbState(DbUpdateRunnable.DbRefreshingState state);

        SharedPreferences getSharedPreferences();

        PlistService getPlistService();

        CourseService getCourseService();

        CourseCategoryService getCourseCategoryService();

        String getChaptersPath();

        List<Pair<String, String>> getFilesToDownload();

        void setProgress(int progress);

        void setFilesToDownload(List<Pair<String, String>> filesToDownload);
    }

    @Override
    public void run() {
        // Throwing here makes sure the parse never runs on the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new AssertionError("Mustn't be call from Ui thread");
        }
        dbTask.setDbUpdateThread(Thread.currentThread());
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        dbTask.getPlistService().parseMatrix(this);
    }

    @Override
    public void priceRead(String allPriceString) {
        allPrice = allPriceString;
        Log.d("VERSION", "" + allPrice);
    }

    @Override
    public void versionRead(String version) {
        SharedPreferences sharedPref = dbTask.getSharedPreferences();
        SharedPreferences.Editor editor = sharedPref.edit();

        // A missing key reads as 0, so the first version read that is above 0 counts as new.
        int old_version = sharedPref.getInt("version_v2", 0);

        Log.d("VERSION", old_version + " : previous");
        // Example: with 3 stored, version "5" stores previous_version 3 and version_v2 5, then
        // reports a new version; "3" or lower changes nothing. A non-numeric string throws
        // NumberFormatException.
        if (Integer.parseInt(version) > old_version) //new update
        {
            Log.d("VERSION", "isNew");

            //putting new version to shared preferences
            editor.putInt("previous_version", old_version);
            editor.putInt("version_v2", Integer.parseInt(version));
            // commit() writes at once, so the new numbers are stored before the state is reported
            // below.
            editor.commit();

            dbTask.handleDbState(DbUpdateRunnable.DbRefreshingState.DB_REFRESHING_STATE_NEW_VERSION_DETECTED);
        }
    }

    @Override
    public void categoryRead(CourseCategory courseCategory) {
        if (dbTask.getCourseCategoryService().exist(courseCategory)) {
            dbTask.getCourseCategoryService().update(courseCategory);
        } else {
            dbTask.getCourseCategoryService().insert(courseCategory);
        }
    }

    @Override
    public void categoryReadingFinished(Long[] categoriesIds) {
        // Deletes every stored category whose id is not in the array, so categories dropped from
        // the matrix disappear.
        dbTask.getCourseCategoryService().deleteAllExcept(categoriesIds);
    }

    @Override
    public void courseRead(Course newCourse, int idx, int totalChapters) {
        if (dbTask.getCourseService().exist(newCourse) &&
                dbTask.getCourseService().isUpToDate(newCourse)) {
            // An unchanged course queues no files; at most its download status is reset.
            dbTask.getCourseService().resetCourseDownloadStatusIfNeeded(newCourse.getId());
        } else {
            if (dbTask.getCourseService().exist(newCourse)) {
                Log.d("MATRIX", "[UPDATE] course '" + newCourse.getTitle());
                dbTask.getCourseService().update(newCourse, dbTask.getChaptersPath());
            } else {
                Log.d("MATRIX", "[ADDING] course '" + newCourse.getTitle());
                dbTask.getCourseService().insert(newCourse);
            }
            // Each new or changed course queues five assets under one directory: chapters path
            // "S_Chapitres/en" and course path "c1" give "S_Chapitres/en/c1/".
            filesToDownload.add(new Pair<>(dbTask.getChaptersPath() + "/" + newCourse.getPath() + "/", newCourse.getIconName()));
            filesToDownload.add(new Pair<>(dbTask.getChaptersPath() + "/" + newCourse.getPath() + "/", newCourse.getPdfImageName()));
            filesToDownload.add(new Pair<>(dbTask.getChaptersPath() + "/" + newCourse.getPath() + "/", newCourse.getSnowcoachImageName()));
            filesToDownload.add(new Pair<>(dbTask.getChaptersPath() + "/" + newCourse.getPath() + "/", newCourse.getSummaryFileName()));
            filesToDownload.add(new Pair<>(dbTask.getChaptersPath() + "/" + newCourse.getPath() + "/", newCourse.getLinksName()));
        }

        // Whole-number percent: idx 3 of 12 gives 25. A totalChapters of 0 throws
        // ArithmeticException. IN_PROGRESS is reported after every course, changed or not.
        dbTask.setProgress(idx * 100 / totalChapters);
        dbTask.handleDbState(DbRefreshingState.DB_REFRESHING_STATE_IN_PROGRESS);
    }

    @Override
    public void chapterReadingFinished(Long[] coursesIds) {
        dbTask.getCourseService().deleteAllExcept(coursesIds);
        // The list is handed over before COMPLETED is reported so the handler can read it; the
        // thread reference is cleared afterwards.
        dbTask.setFilesToDownload(filesToDownload);
        dbTask.handleDbState(DbRefreshingState.DB_REFRESHING_STATE_COMPLETED);
        dbTask.setDbUpdateThread(null);

        // Clears the interrupted flag of the current thread
        Thread.interrupted();
    }

    @Override
    public void parsingFailed() {
        // Only reports the failure; the thread reference and any queued files stay as they are.
        dbTask.handleDbState(DbRefreshingState.DB_REFRESHING_STATE_FAILED);
    }
}
