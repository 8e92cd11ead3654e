/*
 * Runs a database refresh for the app. DbTask owns one DbUpdateRunnable, built with the task
 * itself as its callback object. The task gives it the preferences, content services, plist
 * service and chapter path, and stores what it reports back: the worker thread, progress and the
 * files to fetch. initializeDbTask must run before the runnable does, because every service getter
 * returns null until then. Each state change from the runnable becomes a NetworkingService integer
 * code and is sent, with this task, to the NetworkingService singleton, which can then read
 * getProgress, getFilesToDownload and getCurrentThread.
 */
package com.book.snow.snowboardbook.services.network.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.services.content.CourseCategoryService;
import com.book.snow.snowboardbook.services.content.CourseService;
import com.book.snow.snowboardbook.services.content.PlistService;
import com.book.snow.snowboardbook.services.network.NetworkingService;

import java.util.List;

public class DbTask implements DbUpdateRunnable.TaskRunnableDbMethods {

    /**
     * Built with the task itself, so the runnable's callbacks always land on this instance, and it
     * lives as long as the task does.
     */
    private final DbUpdateRunnable dbRunnable = new DbUpdateRunnable(this);
    /**
     * The runnable sets this when run() starts and sets it back to null only when chapter reading
     * finishes, so a failed parse leaves it set.
     */
    private Thread currentThread;

    private PlistService plistService;
    private NetworkingService.DownloadServiceDbInterface refreshHandler;

    private CourseService courseService;
    private CourseCategoryService courseCategoryService;
    private SharedPreferences sharedPreferences;

    private String lang;
    private List<Pair<String, String>> filesToDownload;
    private int progress;

    public void initializeDbTask(NetworkingService.DownloadServiceDbInterface handler, Context context) {
        this.plistService = new PlistService();
        this.refreshHandler = handler;
        // A private preferences file reached through the application context; the runnable reads
        // and writes its version numbers here.
        this.sharedPreferences = context.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        this.courseService = new CourseService(context);
        this.courseCategoryService = new CourseCategoryService(context);
        this.lang = (context.getResources().getString(R.string.language));
    }

    //region GETTER

    public int getProgress() {
        return progress;
    }

    public DbUpdateRunnable getDbRunnable() {
        return dbRunnable;
    }

    public NetworkingService.DownloadServiceDbInterface getActivityStateHandler() {
        return refreshHandler;
    }

    public Thread getCurrentThread() {
        return currentThread;
    }

    @Override
    public CourseService getCourseService() {
        return courseService;
    }

    @Override
    public CourseCategoryService getCourseCategoryService() {
        return courseCategoryService;
    }

    @Override
    public PlistService getPlistService() {
        return plistService;
    }

    //endregion

    //region SETTER
    private void setCurrentThread(Thread thread) {
        currentThread = thread;
    }
    //endregion

    //region DbRefreshInterface
    @Override
    public void setDbUpdateThread(Thread thread) {
        setCurrentThread(thread);
    }

    @Override
    public void handleDbState(DbUpdateRunnable.DbRefreshingState state) {
        int refreshState;
        switch (state) {
            case DB_REFRESHING_STATE_IN_PROGRESS:
                refreshState = NetworkingService.DB_REFRESHING_IN_PROGRESS;
                break;
            case DB_REFRESHING_STATE_COMPLETED:
                refreshState = NetworkingService.DB_REFRESHING_COMPLETED;
                break;
            case DB_REFRESHING_STATE_NEW_VERSION_DETECTED:
                refreshState = NetworkingService.DB_REFRESHING_NEW_VERSION;
                break;
            case DB_REFRESHING_STATE_FAILED:
                refreshState = NetworkingService.DB_REFRESHING_FAILED;
                break;
            // No constant of the four-value enum reaches this branch; a null state throws
            // NullPointerException at the switch instead.
            default:
                refreshState = NetworkingService.DB_REFRESHING_UNKNOWN;
        }

        // Reports the state to the networking service.
        NetworkingService.getInstance().handleDbTaskState(this, refreshState);
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    @Override
    public String getChaptersPath() {
        // With a language resource of "en" this gives "S_Chapitres/en", and the runnable appends
        // "/" and each course path to it.
        return "S_Chapitres/" + lang;
    }

    @Override
    public List<Pair<String, String>> getFilesToDownload() {
        return filesToDownload;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public void setFilesToDownload(List<Pair<String, String>> filesToDownload) {
        // Keeps the runnable's own list reference, which is handed over just before the completed
        // state is reported.
        this.filesToDownload = filesToDownload;
    }
    //endregion
}
