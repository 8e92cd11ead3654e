package com.book.snow.snowboardbook.services.content.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Started with a decrypted book's path in Intent.EXTRA_TEXT. It keeps the paths it is given and
 * deletes those files when the app's task is removed, so no decrypted copy outlives the session.
 */
public class DeleteService extends Service {

    private final List<String> paths = new ArrayList<>();

    /**
     * The start intents are redelivered if the process is killed, so the paths are not lost.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        paths.add(intent.getStringExtra(Intent.EXTRA_TEXT));
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        for (String path : paths) {
            new File(path).delete();
        }
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
