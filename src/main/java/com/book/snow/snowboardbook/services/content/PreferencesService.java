/*
 * Static accessors for the "MyPref" SharedPreferences file: gallery speed, gallery animation
 * orientation, the fixed home image flag and a stored image index. The static pref and prefEdit
 * fields are created when the class is first loaded, so AppService must be able to supply
 * SharedPreferences by then. Setters share one Editor and call apply(), which writes
 * asynchronously, while getters fetch the preferences afresh on each call.
 */
package com.book.snow.snowboardbook.services.content;

import android.content.Context;
import android.content.SharedPreferences;

import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.services.AppService;

public class PreferencesService {

    public final static String PREFERENCES_APP_NAME = "MyPref";
    public static final String WALLPAPER_IMAGE_NAME = "wallpaper_image_name";
    public static final String NO_WALLPAPER = "NO_WALLPAPER";
    public final static String
            PREFERENCE_KEY_SETTING_SPEED_GALLERY = "speed_pref",
            PREFERENCE_INDICE_IMAGE = "image_id",
            PREFERENCES_KEY_SETTINGS_ANIMATION = "settings_animation",
            PREFERENCES_KEY_PREVIOUS_VERSION = "previous_version",
            PREFERENCES_KEY_VERSION = "version_v2",
            PREFERENCES_KEY_DOWNLOAD = "download",
            ANIMATION_HORIZONTAL = "horizontal",
            ANIMATION_VERTICAL = "vertical";
    public static final int DEFAULT_SPEED_GALLERY = 0;
    /**
     * One editor shared by every setter; each put is followed by apply().
     */
    public static SharedPreferences.Editor prefEdit = AppService.getSharedPreferences(PREFERENCES_APP_NAME,Context.MODE_PRIVATE).edit();
    @SuppressWarnings("ConstantConditions")
    public static SharedPreferences pref = AppService.getSharedPreferences(PREFERENCES_APP_NAME, Context.MODE_PRIVATE);
    
    public static void setGallerySpeed(int speed) {
        prefEdit.putInt(PREFERENCE_KEY_SETTING_SPEED_GALLERY, speed);
        prefEdit.apply();
    }

    /**
     * Returns DEFAULT_SPEED_GALLERY (0) when no speed has been saved.
     */
    public static int getHomeGallerySpeed() {
        SharedPreferences preferences = AppService.getSharedPreferences(PreferencesService.PREFERENCES_APP_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(PreferencesService.PREFERENCE_KEY_SETTING_SPEED_GALLERY, DEFAULT_SPEED_GALLERY);
    }


    public enum GalleryOrientation {HORIZONTAL, VERTICAL};

    /**
     * Reads as horizontal when nothing is saved, and any stored value other than "horizontal"
     * reads as vertical (false).
     */
    public static boolean isGalleryAnimationHorizontal(){
        return ANIMATION_HORIZONTAL.equals(AppService.getSharedPreferences(
                PREFERENCES_APP_NAME,
                Context.MODE_PRIVATE).getString(PREFERENCES_KEY_SETTINGS_ANIMATION, ANIMATION_HORIZONTAL));
    }

    /**
     * HORIZONTAL stores "horizontal" and any other value stores "vertical"; a null orientation
     * throws NullPointerException.
     */
    public static void setGalleryAnimationToOrientation(GalleryOrientation orientation) {
        if (orientation.equals(GalleryOrientation.HORIZONTAL)) {
            prefEdit.putString(PREFERENCES_KEY_SETTINGS_ANIMATION, ANIMATION_HORIZONTAL);
            prefEdit.apply();
        } else {
            prefEdit.putString(PREFERENCES_KEY_SETTINGS_ANIMATION, ANIMATION_VERTICAL);
            prefEdit.apply();
        }
    }

    /**
     * The key comes from a string resource, so it must match whatever writes this flag; the
     * default is false.
     */
    public static boolean isHomeImageFixed(){
        return AppService.getSharedPreferences(PREFERENCES_APP_NAME, Context.MODE_PRIVATE)
                .getBoolean(AppService.getString(R.string.pref_image_fige_key), false);
    }

    /**
     * Returns 0 when no image index has been saved.
     */
    public static int getImageIndice() {
        return AppService.getSharedPreferences(PreferencesService.PREFERENCES_APP_NAME, Context.MODE_PRIVATE).getInt(PREFERENCE_INDICE_IMAGE, 0);
    }

}
