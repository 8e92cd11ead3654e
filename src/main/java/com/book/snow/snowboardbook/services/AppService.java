/*
 * Gives static, app-wide access to one Context-backed instance so code without a Context can reach
 * external files, string resources, preferences, private files and a media-access flag. initialize
 * must run before any other static method; it builds the single instance once and ignores later
 * calls, keeping the first Context. Every accessor reads through that instance, so calling one
 * before initialize ends in a NullPointerException.
 */
package com.book.snow.snowboardbook.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.book.snow.snowboardbook.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class AppService {

    private static AppService sInstance;

    private final Context context;
    /**
     * Whether read-media access was granted; false until setHasReadMediaAccess is called, and only
     * stored and returned here.
     */
    private boolean readMediaAccess;

    private AppService(Context context) {
        this.context = context;
    }

    public static void initialize(Context context) {
        if (sInstance == null) {
            sInstance = new AppService(context);
        }
    }

    public static File getExternalFilesDir() {
        if (sInstance != null) {
            return sInstance.context.getExternalFilesDir(null);
        }
        throw new NullPointerException("This class should have been initialized in the launcher activity");
    }

    public static String getLanguage() {
        if (sInstance != null) {
            // Resolves the language string from the resources of the Context's current
            // configuration.
            return sInstance.context.getResources().getString(R.string.language);
        }
        throw new NullPointerException("This class should have been initialized in the launcher activity");
    }

    public static String getString(int resourceId) {
        return sInstance.context.getString(resourceId);
    }

    public static SharedPreferences getSharedPreferences(String name, int mode) {
        return sInstance.context.getSharedPreferences(name, mode);
    }

    public static FileInputStream openFileInput(final String name) throws FileNotFoundException {
        return sInstance.context.openFileInput(name);
    }

    public static FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
        return sInstance.context.openFileOutput(name, mode);
    }

    public static Context getContext() {
        return sInstance.context;
    }

    public static void setHasReadMediaAccess(boolean hasReadMediaAccess) {
        sInstance.readMediaAccess = hasReadMediaAccess;
    }

    public static boolean hasReadMediaAccess() {
        return sInstance.readMediaAccess;
    }

}
