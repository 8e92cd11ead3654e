/*
 * Colours the window status bar with a darker shade of a colour resource, only on Lollipop and
 * later. On older versions the call does nothing.
 */
package com.book.snow.snowboardbook.ui.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;

public class DesignHelper {

    public static void setStatusBarColor(Activity activity, int colorRessourceId) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            int initialColor =  ContextCompat.getColor(activity, colorRessourceId);
            int darkColor = DesignHelper.darkenColor(initialColor);
            window.setStatusBarColor(darkColor);
        }
    }

    private static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the value channel is scaled, keeping hue and saturation, e.g. a value of 1.0
        // becomes 0.8.
        hsv[2] *= 0.8f;
        int darkColor = Color.HSVToColor(hsv);
        return darkColor;
    }
}
