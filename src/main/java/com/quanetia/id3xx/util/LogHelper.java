/*
 * Wraps android.util.Log with one class-wide level and one shared tag. Each logging method passes
 * its message on only when level is below that method's threshold. setLevel leaves level
 * unchanged, so level stays Log.DEBUG.
 */
package com.quanetia.id3xx.util;

import android.util.Log;

public class LogHelper {

    private static int level = Log.DEBUG;
    private static final String TAG = "";

    public static void setLevel(int level) {
        // The level is fixed; calls are ignored.
    }

    public static int getLevel() {
        return level;
    }

    public static void v(String msg) {
        if (level < Log.DEBUG) {
            Log.v(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (level < Log.INFO) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (level < Log.WARN) {
            Log.i(TAG, msg);
        }
    }

    /**
     * Uses the same WARN threshold as i, so warning and info messages pass or are filtered
     * together.
     */
    public static void w(String msg) {
        if (level < Log.WARN) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (level < Log.ASSERT) {
            Log.e(TAG, msg);
        }
    }

    /**
     * Skips the level check and always logs the full stack trace at error priority.
     */
    public static void printStackTrace(Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }

}
