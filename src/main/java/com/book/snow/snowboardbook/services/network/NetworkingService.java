package com.book.snow.snowboardbook.services.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.services.content.LocalDataService;
import com.book.snow.snowboardbook.services.network.utils.DbTask;
import com.book.snow.snowboardbook.services.network.utils.FileTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The Networking Service is a Singleton.
 * It allows to download files (courses, wallpapers, and images galleries) and to initialize the local database.
 * To do so it manages two pools of thread, one for database refreshing and one for files downloading.
 *  It also receives callbacks from subtasks (runnables) to warn the calling activities about state change.
 */
public class NetworkingService {

    // Debug
    private final static String TAG = "NETWORK";

    // States of refreshing content.
    public final static int DB_REFRESHING_FAILED = -2;
    public final static int DB_REFRESHING_UNKNOWN = -3;
    public final static int DOWNLOAD_FAILED = -1;
    public final static int DOWNLOAD_UNKNOWN = -4;
    public final static int DOWNLOAD_IN_PROGRESS = 1;
    public final static int DOWNLOAD_COMPLETE = 2;
    public final static int DB_REFRESHING_COMPLETED = 3;
    public final static int DB_REFRESHING_NEW_VERSION = 4;
    public final static int DB_REFRESHING_IN_PROGRESS = 6;

    //URL
    public final static String SERVER_URL = System.getProperty("snowboardbook.server", "http://www.slopeguide.example/ContentServer/Data/");

    // Files Downloading and Database Refreshing.
    // These threads pool will initialize with the number of core available on the phone.
    // Every thread runs in a background mode.
    private final ThreadPoolExecutor downloadThreadPool;
    private final ThreadPoolExecutor databaseThreadPool;

    // Singleton elements
    private static NetworkingService sInstance;
    private final static TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    private final static int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    private final static int KEEP_ALIVE_TIME = 1;

    // Download
    private BlockingQueue<Runnable> downloadWorkQueue;
    private final ArrayList<FileTask> runningFileTasks;

    // db Task.
    private final DbTask dbTask;

    // Background Thread.
    private Handler handler;

    /**
     * The method allows to refresh local database and files.
     * The CALLING ACTIVITY MUST IMPLEMENT DownloadServiceRefreshDataInterface TO RECEIVE CALLBACKS.
     *
     * @param activityHandler
     * @param ctx
     */
    public void refreshAppContent(final Context ctx, final DownloadServiceRefreshDataInterface activityHandler) {

        // Init LocalDataService.
        final LocalDataService localDataService = new LocalDataService();


        // Request for the new Matrix
        final String lang = ctx.getResources().getString(R.string.language);
        // Instantiate the RequestQueue.
        RequestQueue queue = Volley.newRequestQueue(ctx);
        String url = SERVER_URL + "S_Matrice/" + lang + File.separator + "SnowCoachMatrix_V2.plist";

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    Log.d(TAG, "Request succeeded - Matrix received");
                    // The queue serves this one request: its threads end with it.
                    queue.stop();
                    // We have a matrix to save in a file and to refresh the local DB.
                    try {
                        localDataService.savePlist(response);
                        performDbRefresh(activityHandler, ctx);
                    } catch (FileNotFoundException e) {
                        Log.d("FILE", "Error - Matrix saving");
                        e.printStackTrace();
                        refreshAppContentFailed(activityHandler, ctx, ctx.getResources().getString(R.string.content_manager_saving_matrix_failed));
                    } catch (IOException e) {
                        Log.d("FILE", "Error - Matrix saving");
                        e.printStackTrace();
                        refreshAppContentFailed(activityHandler, ctx, ctx.getResources().getString(R.string.content_manager_saving_matrix_write_failed));
                    }
                }, error -> {
            Log.d(TAG, "Request failed - " + error.toString());
            queue.stop();
            // En cas d'échec on abandonne tout (notamment si pas de connexion internet, ça évite d'afficher une erreur par téléchargement en échec).
            refreshAppContentFailed(activityHandler, ctx, ctx.getResources().getString(R.string.content_manager_downloading_matrix_failed));

        });

        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    private void performDbRefresh(final DownloadServiceRefreshDataInterface activityHandler, final Context ctx) {
        final String basePath = "" + ctx.getApplicationContext().getExternalFilesDir(null);

        // We initialize the db task by defining a interface DownloadServiceDbInterface on the fly
        //  in order to react to its state changes.
        getInstance().dbTask.initializeDbTask(new DownloadServiceDbInterface() {

            private final RefreshDataManager refreshDataManager = new RefreshDataManager(activityHandler, ctx, ctx.getResources().getString(R.string.refresh_app_content_failed));

            @Override
            public void dbRefreshingFailed() {
                // Cancel all background tasks.
                NetworkingService.cancelAllBackgroundTasks();
                refreshAppContentFailed(activityHandler, ctx, ctx.getResources().getString(R.string.content_manager_db_refreshing_failed));
            }

            @Override
            public void dbRefreshingInProgress(int progress) {
                // Nada more for the moment.
            }

            @Override
            public void triggerDownloadOfCourses(List<Pair<String, String>> filesToDownload) {
                refreshDataManager.coursesQueued = true;
                if (filesToDownload == null || filesToDownload.size() == 0) {
                    refreshDataManager.dbRefreshingCompleted();
                } else {
                    // Every destination must stay inside the application files folder.
                    for (Pair<String, String> fileToDL : filesToDownload) {
                        String destination = basePath + "/" + fileToDL.first;
                        if (!isInsideFolder(basePath, destination)
                                || (fileToDL.second != null && !isInsideFolder(basePath, new File(destination, fileToDL.second).getPath()))) {
                            Log.d(TAG, "Invalid file path - " + fileToDL.first);
                            refreshDataManager.downloadFailed(null);
                            return;
                        }
                    }
                    // We add n items to download.
                    refreshDataManager.addItemsToDownload(filesToDownload.size());
                    for (Pair<String, String> fileToDL : filesToDownload) {
                        String remoteFolder = fileToDL.first;
                        String fileName = fileToDL.second;
                        downloadFile(refreshDataManager, remoteFolder, basePath + "/" + remoteFolder, fileName);
                    }
                }
            }

            @Override
            public void triggerDownloadOfGallery() {
                refreshDataManager.addItemsToDownload(1);
                downloadFile(refreshDataManager, "S_Accueil/", basePath + "/" + "S_Accueil/ImagesAccueil.zip", "ImagesAccueil.zip");
            }

            @Override
            public void triggerDownloadOfWallpapers() {
                refreshDataManager.addItemsToDownload(1);
                downloadFile(refreshDataManager, "S_Fonds/", basePath + "/" + "Fonds.zip", "Fonds.zip");
            }
        }, ctx);
        getInstance().databaseThreadPool.execute(getInstance().dbTask.getDbRunnable());
    }

    /**
     * Allows to download a remote file to a given location on the devise.
     *
     * @param activityHandler
     * @param remotePath
     * @param fullDestinationPath
     * @param fileName
     * @return a FileTask Object.
     */
    public static FileTask downloadFile(DownloadServiceDownloadInterface activityHandler, String remotePath, String fullDestinationPath, String fileName) {
        FileTask file = new FileTask();
        file.initializeDownloadTask(activityHandler, remotePath, fullDestinationPath, fileName);
        getInstance().runningFileTasks.add(file);
        getInstance().downloadThreadPool.submit(file.getHttpDownloadRunnable());

        return file;
    }

    private static boolean isInsideFolder(String basePath, String path) {
        try {
            String base = new File(basePath).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Get the Instance of the Singleton.
     *
     * @return NetworkingService.
     */
    public static NetworkingService getInstance() {
        // We create on the fly the instance of the class if it doesn't exist.
        if (sInstance == null) {
            sInstance = new NetworkingService();
        }
        return sInstance;
    }

    /**
     * Cancels pending downloads and interrupts the running db and file tasks.
     */
    public static void cancelAllBackgroundTasks() {
        // Cancel everything and clear lists.
        // 1) We clear the work queue to drop pending downloads.
        getInstance().downloadWorkQueue.clear();

        // 2) We need to monitor removal from pending downloads list, ensure synchronization to avoid concurrent operations.
        synchronized (NetworkingService.getInstance()) {

            // 3) We clear db task.
            Thread dbTaskThread = NetworkingService.getInstance().dbTask.getCurrentThread();
            if (dbTaskThread != null) {
                dbTaskThread.interrupt();
            }

            // 4) We clear file tasks.
            for (FileTask task : NetworkingService.getInstance().runningFileTasks) {
                Thread t = task.getCurrentThread();
                if (t != null) {
                    t.interrupt();
                }
            }
            NetworkingService.getInstance().runningFileTasks.clear();
        }
    }

    /**
     * Constructeur of the Singleton.
     */
    private NetworkingService() {

        // Method to be sur that it runs in UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new AssertionError("Must be called from Ui thread");
        }

        runningFileTasks = new ArrayList<>();
        downloadWorkQueue = new LinkedBlockingDeque<>();
        BlockingQueue<Runnable> databaseWorkQueue = new LinkedBlockingDeque<>();
        dbTask = new DbTask();

        // Creates a thread pools for managing the tasks.
        downloadThreadPool = new ThreadPoolExecutor(NUMBER_OF_CORES, NUMBER_OF_CORES, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, downloadWorkQueue);
        databaseThreadPool = new ThreadPoolExecutor(NUMBER_OF_CORES, NUMBER_OF_CORES, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, databaseWorkQueue);

        // We need an handler in charge of the communication with caller activities.
        handler = new Handler(Looper.getMainLooper()) {
            /*
             * handleMessage() defines the operations to perform when the
             * Handler receives a new Message to process.
             */
            @Override
            public void handleMessage(Message message) {
                FileTask thisTask;
                DbTask thisDbTask;
                DownloadServiceDownloadInterface handler;
                DownloadServiceDbInterface dbHandler;
                int state = message.what;
                switch (state) {
                    case DOWNLOAD_IN_PROGRESS:
                        thisTask = (FileTask) message.obj;
                        handler = thisTask.getActivityStateHandler();
                        if (handler != null) {
                            handler.downloadInProgress(thisTask.getFileUrl(), thisTask.getProgress());
                        }
                        break;
                    case DOWNLOAD_COMPLETE:
                        thisTask = (FileTask) message.obj;
                        runningFileTasks.remove(thisTask);
                        handler = thisTask.getActivityStateHandler();
                        if (handler != null) {
                            handler.downloadCompleted(thisTask.getFileUrl());
                        }
                        break;
                    case DOWNLOAD_FAILED:
                        thisTask = (FileTask) message.obj;
                        runningFileTasks.remove(thisTask);
                        handler = thisTask.getActivityStateHandler();
                        if (handler != null) {
                            handler.downloadFailed(thisTask.getFileUrl());
                        }
                        break;
                    case DB_REFRESHING_NEW_VERSION:
                        thisDbTask = (DbTask) message.obj;
                        dbHandler = thisDbTask.getActivityStateHandler();
                        if (dbHandler != null) {
                            dbHandler.triggerDownloadOfGallery();
                            dbHandler.triggerDownloadOfWallpapers();
                        }
                        break;
                    case DB_REFRESHING_COMPLETED:
                        thisDbTask = (DbTask) message.obj;
                        dbHandler = thisDbTask.getActivityStateHandler();
                        if (dbHandler != null) {
                            dbHandler.triggerDownloadOfCourses(thisDbTask.getFilesToDownload());
                        }
                        break;
                    case DB_REFRESHING_FAILED:
                        thisDbTask = (DbTask) message.obj;
                        dbHandler = thisDbTask.getActivityStateHandler();
                        if (dbHandler != null) {
                            dbHandler.dbRefreshingFailed();
                        }
                        break;
                    case DB_REFRESHING_IN_PROGRESS:
                        thisDbTask = (DbTask) message.obj;
                        dbHandler = thisDbTask.getActivityStateHandler();
                        if (dbHandler != null && thisDbTask.getProgress() > 0) {
                            dbHandler.dbRefreshingInProgress(thisDbTask.getProgress());
                        }
                        break;
                    default:
                        // Otherwise, calls the super method
                        super.handleMessage(message);
                }
            }
        };
    }

    public void handleFileTaskState(FileTask fileTask, int state) {
        // Method to be sure that it is not called from handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new AssertionError("Mustn't be called from Ui thread");
        }

        // Sends a message from this object to a Handler managing a background thread.
        handler.obtainMessage(state, fileTask).sendToTarget();
    }

    public void handleDbTaskState(DbTask dbTask, int state) {
        // Method to be sure that it is not called from handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new AssertionError("Mustn't be called from Ui thread");
        }

        // Sends a message from this object to a Handler managing a background thread.
        handler.obtainMessage(state, dbTask).sendToTarget();
    }

    private void refreshAppContentFailed(DownloadServiceRefreshDataInterface activityHandler, final Context ctx, String error){
        // Cancel all running task.
        NetworkingService.cancelAllBackgroundTasks();
        // Restore Shared Preference at previous values.
        SharedPreferences sharedpref = ctx.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpref.edit();

        int previousDbVersion = sharedpref.getInt("previous_version", 0);
        editor.putInt("version_v2", previousDbVersion);

        // Make it effective
        editor.commit();
        activityHandler.refreshAppContentFailed(error);
    }

    /**
     * Defines callback methods for the Service object to notify the activity that the refresh data task in background has changed its state.
     * Calling activities must implement.
     */
    public interface DownloadServiceRefreshDataInterface {
        /**
         * Called when refreshing task failed.
         * @param error
         */
        void refreshAppContentFailed(String error);

        /**
         * Called when refreshing task complete his job.
         */
        void refreshAppContentCompleted();

        /**
         * Called to carry the refreshing progression to the calling activity.
         * @param progress
         */
        void refreshAppContentInProgress(int progress);
    }

    /**
     * Defines callback methods for the Service object to notify the activity that a download task in background has changed its state.
     * Calling activities must implement.
     */
    public interface DownloadServiceDownloadInterface {
        /**
         * Called when the download is complete.
         */
        void downloadCompleted(URL url);

        /**
         * Called when the download failed.
         * @param url
         */
        void downloadFailed(URL url);

        /**
         * Called to carry the download progression.
         * @param url
         * @param progress
         */
        void downloadInProgress(URL url, int progress);
    }

    /**
     * Defines callback methods for the Service object to notify the activity that the refresh data task in background has changed its state.
     * Calling activities must implement.
     */
    public interface DownloadServiceDbInterface {
        /**
         * Called when the DB refreshing is failing.
         */
        void dbRefreshingFailed();

        /**
         * Called to carry the refreshing progression to the calling activity.
         * @param progress
         */
        void dbRefreshingInProgress(int progress);

        /**
         * Called when the DB refreshing is completed.
         * This methods will trigger the download of n files (courses), so it will increase the number of items to be downloaded.
         * @param filesToDownload
         */
        void triggerDownloadOfCourses(List<Pair<String, String>> filesToDownload);

        /**
         * Called when the galley zip file must be downloaded.
         */
        void triggerDownloadOfGallery();

        /**
         * Called when the zipped wallpapers must be downloaded.
         */
        void triggerDownloadOfWallpapers();
    }

    /**
     * Private class in charge to manage all download to be done in order to be able to notify callers that all downloads have been done or that at least one failed.
     */
    private class RefreshDataManager implements DownloadServiceDownloadInterface {

        private final DownloadServiceRefreshDataInterface refreshHandler;
        private int nbPendingDownloads;
        private int nbSuccessfulDownloads;
        private boolean hasFailed;
        private final String errorMessage;
        private final WeakReference<Context> context;
        // The refresh ends only once the database is read and its course files are queued too.
        private boolean coursesQueued;

        RefreshDataManager(DownloadServiceRefreshDataInterface activityHandler, Context ctx, String error) {
            // Init.
            nbPendingDownloads = 0;
            nbSuccessfulDownloads = 0;
            refreshHandler = activityHandler;
            errorMessage = error;
            hasFailed = false;
            context = new WeakReference<>(ctx);
        }

        @Override
        public void downloadInProgress(URL url, int progress) {
            // Nothing for the moment.
        }

        @Override
        public void downloadCompleted(URL url) {
            nbSuccessfulDownloads++;

            if(nbPendingDownloads == 0) {
                refreshHandler.refreshAppContentInProgress(100);
            }else {
                refreshHandler.refreshAppContentInProgress(nbSuccessfulDownloads * 100 / (nbPendingDownloads));
            }
            triggerEndRefreshingIfReady();
        }

        @Override
        public void downloadFailed(URL url) {
            Context ctx = context.get();
            // Cancel all running task.
            if (!hasFailed) {
                if(ctx != null) {
                    NetworkingService.getInstance().refreshAppContentFailed(refreshHandler, ctx, errorMessage);
                }
                hasFailed = true;
            }
        }

        void addItemsToDownload(int howMany) {
            nbPendingDownloads += howMany;

            // If there is no files we consider that the refreshing has been done.
            if(nbPendingDownloads == 0 || howMany == 0) {
                refreshHandler.refreshAppContentInProgress(100);
            }
            triggerEndRefreshingIfReady();
        }

        void dbRefreshingCompleted() {
            triggerEndRefreshingIfReady();
        }

        private void triggerEndRefreshingIfReady(){
            if (coursesQueued && nbSuccessfulDownloads == nbPendingDownloads) {
                refreshHandler.refreshAppContentCompleted();
            }
        }
    }

}
