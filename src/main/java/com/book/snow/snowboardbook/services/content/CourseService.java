/*
 * Manages courses in the local database and on disk: existence checks, updates that keep a bought
 * course free, staleness checks against versions and files, in-app product id mapping, and
 * downloading a course's two files. downloadCourse starts two NetworkingService downloads with
 * this object as listener; the downloadInProgress, downloadCompleted and downloadFailed callbacks
 * then combine progress in courseFilesDownloads and report to one handler. isDownloading,
 * courseBeingDownloaded and downloadHandler are shared state, so downloadCourse refuses a second
 * course while one is active. Status writes run on executor, while exist, update and isUpToDate
 * query on the caller's thread.
 */
package com.book.snow.snowboardbook.services.content;

import android.arch.lifecycle.LiveData;
import android.content.Context;

import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.domain.Course;
import com.book.snow.snowboardbook.repositories.TscTsbDatabase;
import com.book.snow.snowboardbook.services.AppService;
import com.book.snow.snowboardbook.services.network.NetworkingService;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CourseService implements NetworkingService.DownloadServiceDownloadInterface {

    private final TscTsbDatabase db;
    /**
     * Pool sized to the processor count for background database writes; with more than one thread,
     * queued tasks may run in any order relative to each other.
     */
    private final Executor executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    private CourseServiceDownloadCourseInterface downloadHandler;

    private final Context context;

    /**
     * Id of the course in the current download; the queued lambdas read this field when they run,
     * not when they are queued.
     */
    private long courseBeingDownloaded;
    private boolean isDownloading = false;
    /**
     * Maps each file URL of the current download to its share of progress, 0 to 50; entries are
     * removed as files complete, so an empty map means both are done.
     */
    private final Map<URL, Integer> courseFilesDownloads = new HashMap<>();


    public CourseService(Context context) {
        this.context = context;
        db = TscTsbDatabase.getTscTsbDatabase(context);
    }

    public boolean exist(Course course) {
        return db.courseDao().courseExist(course.getId()).length > 0;
    }

    public void insert(Course course) {
        db.courseDao().insertCourse(course);
    }

    public void deleteAllExcept(Long[] courseIds) {
        db.courseDao().deleteAllExcept(courseIds);
    }

    public void delete(Course course) {
        db.courseDao().deleteCourse(course);
    }

    /**
     * Updates the stored course. If the course has already been bought, its price is kept
     * as 'free' and it stays marked as bought. The course's local files are then deleted.
     */
    public void update(Course course, String chaptersPath) {

        // If the course has been bought don't set the price to the one in the shop
        final Course dbCourse = db.courseDao().find(course.getId());
        // Requires the course to be stored already; the stored copy, not the incoming one, decides
        // whether it was bought.
        if (dbCourse.isBought()) {
            course.setPrice("free");
            course.setBought(true);
        }

        db.courseDao().updateCourse(course);

        // Delete the file if it exists
        File file = new File(AppService.getExternalFilesDir() + File.separator + chaptersPath + File.separator + course.getTitle());
        // The path is externalFilesDir/chaptersPath/title, removed with everything inside it.
        deleteRecursive(file);
    }

    public void setPrice(final long courseId, final String price) {
        // Runs asynchronously, so the new price may not be stored yet when this returns.
        executor.execute(() -> db.courseDao().updatePrice(courseId, price));
    }

    public LiveData<Course> getCourse(final long id) { return db.courseDao().findById(id); }

    private void deleteRecursive(File fileOrDirectory) {
        // Depth-first: children go before their directory, since File.delete removes only empty
        // directories.
        if (fileOrDirectory.isDirectory()) {
            final File[] children = fileOrDirectory.listFiles();
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    public LiveData<List<Course>> findCourseFromCategoryId(long categoryId) {
        return db.courseDao().findCourseFromCategoryId(categoryId);
    }

    public LiveData<Course> findCourseById(long courseId) {
        return db.courseDao().findById(courseId);
    }

    /**
     * Returns false and does nothing while another download is active; otherwise marks the course
     * as downloading, stores the handler and queues its PDF and snowcoach files.
     */
    public boolean downloadCourse(CourseServiceDownloadCourseInterface handler, Course course) {
        if (!isDownloading) {
            isDownloading = true;
            courseBeingDownloaded = course.getId();

            executor.execute(() -> {
                db.courseDao().updateDownloadStatus(courseBeingDownloaded, true, false);
            });

            downloadHandler = handler;

            // Relative folder, e.g. language "fr" and course id 12 give S_Chapitres/fr/C12/,
            // passed along with the absolute destination under the external files dir.
            final String chaptersFolder = "S_Chapitres/" + context.getResources().getString(R.string.language) + File.separator;
            final String destinationFolder = chaptersFolder + "C" + course.getId() + File.separator;
            final String destination = context.getApplicationContext().getExternalFilesDir(null) + File.separator + destinationFolder;

            // Add all items to download queue
            courseFilesDownloads.clear();
            // Each URL returned by downloadFile becomes a key starting at 0, and later callbacks
            // are matched against these keys.
            courseFilesDownloads.put(NetworkingService.downloadFile(this, destinationFolder, destination, course.getPdfName()).getFileUrl(), 0);
            courseFilesDownloads.put(NetworkingService.downloadFile(this, destinationFolder, destination, course.getSnowcoachName()).getFileUrl(), 0);
            return true;
        }
        return false;
    }

    public void cancelAllDownloads() {
        // Does nothing when no download is active; otherwise cancels NetworkingService's
        // background tasks and clears the course's downloading flag, without notifying
        // downloadHandler.
        if (isDownloading) {
            NetworkingService.cancelAllBackgroundTasks();
            executor.execute(() -> {
                db.courseDao().updateDownloadStatus(courseBeingDownloaded, false, false);
            });
            isDownloading = false;
        }
    }

    @Override
    public void downloadFailed(URL fileUrl) {
        // If any task fails set isDownloading flag to false
        isDownloading = false;
        // A single failed file ends the whole course download and reports false; the other file's
        // entry stays in the map until the next downloadCourse clears it.
        executor.execute(() -> {
            db.courseDao().updateDownloadStatus(courseBeingDownloaded, false, false);
        });
        downloadHandler.downloadFinished(false);
    }

    @Override
    public void downloadInProgress(URL fileUrl, int downloadPercentage) {
        int totalPercentage;

        // Each file counts for half, so its percentage is halved before being stored; URLs not in
        // the map are not stored.
        if (courseFilesDownloads.containsKey(fileUrl)) {
            courseFilesDownloads.put(fileUrl, downloadPercentage / 2);
        }

        // With one entry left the other file has finished, so a fixed 50 is added: 40% of the
        // remaining file reports 50 + 20 = 70. With two entries the stored halves are summed, e.g.
        // 60% and 20% give 30 + 10 = 40.
        if (courseFilesDownloads.size() == 1) {
            totalPercentage = (50 + downloadPercentage / 2);
        }
        else {
            totalPercentage = 0;
            for (Integer downloadProgress : courseFilesDownloads.values()) {
                totalPercentage += downloadProgress;
            }
        }

        downloadHandler.downloadInProgress(totalPercentage);
    }

    @Override
    public void downloadCompleted(URL fileUrl) {
        courseFilesDownloads.remove(fileUrl);
        // Only the last completion marks the course downloaded and bought in one background task
        // and reports true; earlier completions report nothing.
        if (courseFilesDownloads.size() == 0) {
            isDownloading = false;
            executor.execute(() -> {
                db.courseDao().updateDownloadStatus(courseBeingDownloaded, false,true);
                db.courseDao().markHasBought(courseBeingDownloaded);
            });
            downloadHandler.downloadFinished(true);
        }
    }

    public void resetCourseDownloadStatusIfNeeded(final long courseId) {
        // Queued on executor; the DAO query decides whether anything changes.
        executor.execute(() -> db.courseDao().resetCourseDownloadingStatus(courseId));
    }

    /**
     * A course is current only when three checks pass in order: the version-number query finds a
     * row, the price-or-downloaded query finds a row, and five files exist on disk; the first
     * failing check returns false.
     */
    public boolean isUpToDate(Course course) {

        // Version numbers match?
        final Course[] dbCourses = db.courseDao().courseMatchingVersionNumbers(course.getId(), course.getIconVersion(), course.getPdfVersion(),
                course.getPdfImageVersion(), course.getSummaryVersion(), course.getSnowcoachVersion(), course.getSnowcoachImageVersion(),
                course.getLinkVersion());

        if (dbCourses.length == 0) {
            return false;
        }

        // Price matches or already downloaded?
        final Course[] dbBoughtOrFreeCourses = db.courseDao().courseMatchingPriceOrAlreadyDownloaded(course.getId(), course.getPrice());

        if (dbBoughtOrFreeCourses.length == 0) {
            return false;
        }

        // Course exist in filesystem?
        final String coursePath = AppService.getExternalFilesDir() + File.separator + "S_Chapitres/" + AppService.getLanguage() + File.separator +
                course.getPath() + File.separator;

        // These five files sit under the course's own path in the language folder; the PDF and
        // snowcoach files fetched by downloadCourse are not among them.
        final File courseIcon = new File(coursePath + course.getIconName());
        final File coursePdfImage = new File(coursePath + course.getPdfImageName());
        final File courseSnowCoachImage = new File(coursePath + course.getSnowcoachImageName());
        final File courseSummary = new File(coursePath + course.getSummaryFileName());
        final File courseLinks = new File(coursePath + course.getLinksName());

        return (courseIcon.exists() && coursePdfImage.exists() && courseSnowCoachImage.exists() && courseSummary.exists() && courseLinks.exists());
    }

    public String getInAppProductIdForCourse(Course course) {
        // Product ids are "cours" followed by the id, e.g. course 7 gives cours7.
        return "cours" + course.getId();
    }

    public String getCourseIdFromInAppProductId(String productId) {
        // Returns the text after the first five characters whenever "cours" appears anywhere in
        // the id, e.g. cours7 gives "7"; ids without it give null.
        if (productId.contains("cours")) {
            return productId.substring("cours".length());
        }
        return null;
    }

    /**
     * Receives the combined progress of a course download and, on completion or failure, whether
     * it succeeded.
     */
    public interface CourseServiceDownloadCourseInterface {
        void downloadInProgress(int downloadPercentage);
        void downloadFinished(boolean success);
    }

    public void buyAllCourses() {
        // Asks the DAO to set the price "free" on all courses in the background; the bought flag
        // is not touched here.
        executor.execute(() -> db.courseDao().setPriceForAllCourses("free"));
    }
}
