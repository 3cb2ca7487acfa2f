package com.brivevia.medibasehealth.utils;

/**
 * Error log, written through LogUtil.
 */
public class DLog {

    public static void e(String tag, String msg) {
        LogUtil.e(tag, msg);
    }
}
