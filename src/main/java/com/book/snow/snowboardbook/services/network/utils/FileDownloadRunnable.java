/*
 * Downloads one file over HTTP into memory on a worker thread, then saves it through the task's
 * LocalDataService and, for the wallpaper archive, records wallpapers. The task given to the
 * constructor supplies the URL, paths and services, receives progress and state reports, and holds
 * the running thread. Thread.interrupted() is polled between steps and after every read; an
 * interruption ends the run with InterruptedException, which is only logged. The outer finally
 * reports failure when fileRawData is still null, clears the thread reference and resets the
 * interrupt flag.
 */
package com.book.snow.snowboardbook.services.network.utils;

import android.os.Looper;
import android.util.Log;

import com.book.snow.snowboardbook.domain.Wallpaper;
import com.book.snow.snowboardbook.services.content.LocalDataService;
import com.book.snow.snowboardbook.services.content.WallpaperService;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FileDownloadRunnable implements Runnable {

    /**
     * The step by which the buffer grows when the content length is unknown.
     */
    private static final int READ_SIZE = 2048;
    private final TaskRunnableDownloadMethods fileTask;

    enum HttpFileState {
        HTTP_STATE_FAILED,
        HTTP_STATE_PROGRESS,
        HTTP_STATE_COMPLETED
    }

    public FileDownloadRunnable(TaskRunnableDownloadMethods task) {
        fileTask = task;
    }

    interface TaskRunnableDownloadMethods {
        void setDownloadThread(Thread currentThread);

        void handleDownloadState(HttpFileState state);

        URL getFileUrl();

        String getSavingPath();

        String getSavingDirectory();

        WallpaperService getWallpaperService();

        LocalDataService getLocalDataService();

        void setProgress(int progress);
    }

    @Override
    public void run() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new AssertionError("Mustn't be called from Ui thread");
        }
        // Registered before any work starts and cleared in the outer finally.
        fileTask.setDownloadThread(Thread.currentThread());
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        //Open an http input stream and copy the content
        byte[] fileRawData = null;
        try {
            // Each check clears the interrupt flag as it throws, so a single interrupt stops the
            // run at the next checkpoint.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            InputStream input = null;
            try {
                int fileLength;
                URL url = fileTask.getFileUrl();
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }

                input = connection.getInputStream();

                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }

                // getContentLength returns -1 when the server sends no length, which selects the
                // growing-buffer branch.
                fileLength = connection.getContentLength();
                // Read file size
                if (-1 == fileLength) {
                    // Unknown size: grow a temporary buffer until the end of the stream
                    byte[] readBuf = new byte[READ_SIZE];
                    int remaining = readBuf.length; //ammount of bytes left
                    int totalRead = 0; //total bytes read
                    // Example with a 5000-byte stream: 2048 bytes fill the first buffer, which
                    // grows to 4096 and takes 2048 more, then grows to 6144 and takes 904. read
                    // then returns -1, and the copy below trims the result to 5000. This branch
                    // reports no progress.
                    while (true) {
                        if (remaining > 0) //somewhere in the array
                        {
                            int bytesRead = input.read(readBuf, totalRead, remaining);
                            if (bytesRead < 0) { // EOF
                                break;
                            }
                            totalRead += bytesRead;
                            remaining -= bytesRead;
                            if (Thread.interrupted()) {
                                throw new InterruptedException();
                            }
                        } else {
                            //At the end of the array -> make new one
                            byte[] newBuf = new byte[readBuf.length + READ_SIZE];
                            System.arraycopy(readBuf, 0, newBuf, 0, readBuf.length);
                            readBuf = newBuf;
                            remaining = READ_SIZE;
                        }
                    }
                    byte[] trimmedBuf = new byte[totalRead];
                    System.arraycopy(readBuf, 0, trimmedBuf, 0, totalRead);

                    fileRawData = trimmedBuf;
                } else {
                    // With a known length the whole file goes into one array of that size; a
                    // length of 0 skips the loop and passes an empty array on to saving.
                    fileRawData = new byte[fileLength];
                    long remainingFileDataLength = fileLength;
                    long fileDataReadLength = 0;
                    while (remainingFileDataLength > 0) {
                        int readLength =
                                input.read(fileRawData, (int) (fileDataReadLength),
                                        (int) (remainingFileDataLength));
                        // A stream that ends before fileLength bytes becomes an IOException and is
                        // handled like any other read failure.
                        if (readLength < 0)
                            throw new EOFException();
                        remainingFileDataLength -= readLength;
                        fileDataReadLength += readLength;

                        if (Thread.interrupted()) {
                            throw new InterruptedException();
                        }

                        // Percent of the known length: 1024 of 4096 bytes gives 25. The multiply
                        // is done in long, so large files do not overflow.
                        fileTask.setProgress((int) (fileDataReadLength * 100 / fileLength));
                        if (Thread.interrupted()) {
                            throw new InterruptedException();
                        }

                        fileTask.handleDownloadState(HttpFileState.HTTP_STATE_PROGRESS);
                    }
                }

                // Throws an interrupted exception when the thread is interrupted
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
                // The outer finally reports the failure, once.
                fileRawData = null;
                return;
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception closeException) {
                        // Only the closing failed: the data read stays good.
                        closeException.printStackTrace();
                    }
                }
            }

            // Reached only with data in hand. A save failure is reported here, and because
            // fileRawData is not null the outer finally does not report it again.
            try {
                // Writing to file
                List<String> paths = fileTask.getLocalDataService().saveFileToSdCard(fileRawData, fileTask.getSavingDirectory(), fileTask.getSavingPath());
                // The wallpaper archive gets a blank wallpaper first, then one Wallpaper for each
                // path the save returned, all inserted together.
                if (fileTask.getSavingPath().contains("Fonds.zip")) {
                    List<Wallpaper> wallpapers = new ArrayList<>();
                    wallpapers.add(Wallpaper.blankWallpaper(true));
                    for (String path : paths) {
                        wallpapers.add(new Wallpaper(path));
                    }
                    fileTask.getWallpaperService().insertAll(wallpapers);
                }
                fileTask.handleDownloadState(HttpFileState.HTTP_STATE_COMPLETED);
            } catch (IOException ioException) {
                ioException.printStackTrace();
                fileTask.handleDownloadState(HttpFileState.HTTP_STATE_FAILED);
            }
        } catch (InterruptedException e) {
            Log.d("NETWORK", "Exception: A thread was working but has been interrupted");
        } finally {
            if (fileRawData == null) {
                fileTask.handleDownloadState(HttpFileState.HTTP_STATE_FAILED);
            }
            fileTask.setDownloadThread(null);
            // Clears any interrupt that arrived after the last checkpoint, so it does not carry
            // into later work on this thread.
            Thread.interrupted(); //logical flush
        }
    }
}
