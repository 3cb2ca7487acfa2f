/*
 * Writes error-level log messages, splitting long ones into consecutive pieces so each Log.e call
 * stays within a fixed length.
 */
package com.brivevia.medibasehealth.utils;

import android.util.Log;

public class LogUtil {

    public static void e(String tag,String e) {
        // A null or empty tag or message is dropped without logging.
        if ( tag==null ||tag.length() == 0|| e==null || e.length() == 0){
            return;
        }
        int max = 3072;

        // long messages are logged in chunks of at most max characters
        long strLength = e.length();
        if (strLength <= max)
            Log.e(tag,e);
        else {
            // For example, a 7000-character message is logged as 3072, 3072 and then the remaining
            // 856 characters.
            while (e.length() > max) {
                String logContent = e.substring(0, max);
                e = e.substring(max);
                Log.e(tag, logContent);
            }
            Log.e(tag, e);
        }

    }
}
