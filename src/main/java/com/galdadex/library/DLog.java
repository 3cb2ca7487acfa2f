package com.galdadex.library;

import android.util.Log;

/**
 * Error log of the readers; logs nothing until isPrint is true, and skips null messages.
 */
public final class DLog {
    public static boolean isPrint;

    private static String defaultTag = "DLog";

    public static void e(String msg) {
        e(defaultTag, msg);
    }

    public static void e(String tag, String msg) {
        if (isPrint && msg != null) {
            Log.e(tag, msg);
        }
    }
}
