/*
 * Describes one file to download and serves as the callback object of its own
 * FileDownloadRunnable, created in the constructor. initializeDownloadTask fills in the remote
 * URL, local directory and services, and can be called again on a recycled task; recycle() blanks
 * the names and drops the handler. The runnable reads the URL and paths from here and sends
 * thread, progress and state back. Each state is mapped to a NetworkingService code and forwarded,
 * with this task, to the NetworkingService singleton.
 */
package com.book.snow.snowboardbook.services.network.utils;

import android.support.annotation.NonNull;

import com.book.snow.snowboardbook.services.AppService;
import com.book.snow.snowboardbook.services.content.LocalDataService;
import com.book.snow.snowboardbook.services.content.WallpaperService;
import com.book.snow.snowboardbook.services.network.NetworkingService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Represents a task containing a data unit to be downloaded.
 */
public class FileTask implements FileDownloadRunnable.TaskRunnableDownloadMethods, Comparable {

    private String fileName;
    private String savingDirectory;
    private URL fileUrl;

    private final FileDownloadRunnable downloadRunnable;
    private Thread currentThread; //< Keeps references to the current thread
    private LocalDataService localDataService;
    private WallpaperService wallpaperService;

    private int progress;

    /**
     * Weak, so holding a task does not keep the handler alive; getActivityStateHandler can then
     * return null.
     */
    private WeakReference<NetworkingService.DownloadServiceDownloadInterface> weakActivity;

    public FileTask() {
        downloadRunnable = new FileDownloadRunnable(this);
    }

    public void initializeDownloadTask(
            NetworkingService.DownloadServiceDownloadInterface handler,
            String remotePath,
            String savingDirectory,
            String fileName) {
        localDataService = new LocalDataService();
        this.savingDirectory = savingDirectory;
        this.fileName = fileName;
        wallpaperService = new WallpaperService(AppService.getContext());
        // For the two archives the directory is cut at its last ".zip" and given a separator, so
        // "data/Fonds.zip" becomes "data/Fonds/". The directory must then contain ".zip", or
        // substring(0, -1) throws.
        if (fileName.contains("ImagesAccueil.zip") ||
            fileName.contains("Fonds.zip")) {
            this.savingDirectory = this.savingDirectory.substring(0,this.savingDirectory.lastIndexOf(".zip"))+File.separator;
        }
        progress = 0;
        weakActivity = new WeakReference<>(handler);
        try {
            // remotePath and fileName are appended to the server URL with nothing between them, so
            // remotePath must end with "/". On a malformed URL the stack trace is printed and
            // fileUrl keeps its earlier value.
            fileUrl = new URL(NetworkingService.SERVER_URL + remotePath + fileName);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    // Recycles tasks, for later re-use.
    void recycle() {
        // Only the names and the handler are reset; the URL, services and progress keep their
        // values until the next initializeDownloadTask.
        savingDirectory = "";
        fileName = "";

        if (null != weakActivity) {
            weakActivity.clear();
            weakActivity = null;
        }
    }

    //region GETTER
    public Runnable getHttpDownloadRunnable() {
        return downloadRunnable;
    }

    public Thread getCurrentThread() {
        return currentThread;
    }

    @Override
    public LocalDataService getLocalDataService() {
        return localDataService;
    }

    private void setCurrentThread(Thread thread) {
        currentThread = thread;
    }

    public NetworkingService.DownloadServiceDownloadInterface getActivityStateHandler() {
        return (weakActivity != null ? weakActivity.get() : null);
    }

    public int getProgress() {
        return progress;
    }
    //endregion

    //region DOWNLOADTASKINTERFACE
    @Override
    public void setDownloadThread(Thread currentThread) {
        setCurrentThread(currentThread);
    }

    @Override
    public void handleDownloadState(FileDownloadRunnable.HttpFileState state) {
        int refreshState;
        switch (state) {
            case HTTP_STATE_PROGRESS:
                refreshState = NetworkingService.DOWNLOAD_IN_PROGRESS;
                break;
            case HTTP_STATE_COMPLETED:
                refreshState = NetworkingService.DOWNLOAD_COMPLETE;
                break;
            case HTTP_STATE_FAILED:
                refreshState = NetworkingService.DOWNLOAD_FAILED;
                break;
            default:
                refreshState = NetworkingService.DOWNLOAD_UNKNOWN;
        }

        // Reports the state to the networking service.
        NetworkingService.getInstance().handleFileTaskState(this, refreshState);
    }

    @Override
    public URL getFileUrl() {
        return fileUrl;
    }

    @Override
    public String getSavingPath() {
        // Plain concatenation, so the directory must end with a separator: "data/Fonds/" +
        // "Fonds.zip".
        return savingDirectory + fileName;
    }

    @Override
    public String getSavingDirectory() {
        return savingDirectory ;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public WallpaperService getWallpaperService() {
        return wallpaperService;
    }
    //endregion

    @Override
    public int compareTo(@NonNull Object o) {
        // Every comparison returns 0, so no order among tasks is defined.
        return 0;
    }
}
