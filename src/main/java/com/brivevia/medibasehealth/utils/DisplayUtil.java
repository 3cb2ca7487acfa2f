/*
 * Reads the screen size in pixels from an activity's default display. Each call fills a new
 * DisplayMetrics and returns one dimension, so nothing is cached between calls.
 */
package com.brivevia.medibasehealth.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read from the activity's display.
 */
public class DisplayUtil {

    /**
     * The width follows the current orientation, so it changes when the device is rotated.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }
}
