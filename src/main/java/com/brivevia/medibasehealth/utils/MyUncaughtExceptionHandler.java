/*
 * Creating one instance is enough to start recording crashes, because the constructor puts it in
 * front of the thread default handler; the application object passed in is never read. A second
 * instance would wrap the first one, so both would run for each crash.
 */
package com.brivevia.medibasehealth.utils;

import android.util.Log;

import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Installs itself as the default handler for uncaught exceptions. Each crash's stack trace goes to
 * GlobalObjects.PATH_ERR_LOG/crash-&lt;time&gt;.txt, then the previous handler gets the exception.
 */
public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "MyUncaughtException";
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public MyUncaughtExceptionHandler(MApplication application) {
        // Captured before the replacement; read afterwards it would be this object, and
        // uncaughtException would keep calling itself.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        File dir = new File(GlobalObjects.PATH_ERR_LOG);
        dir.mkdirs();
        // A failure to open or write the file is only logged, and the crash still goes on to the
        // previous handler below.
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + DateTimeUtil.getCurrentTime4() + ".txt")))) {
            writer.println(DateTimeUtil.getCurrentTime2() + " " + thread.getName());
            throwable.printStackTrace(writer);
        } catch (IOException e) {
            Log.e(TAG, "uncaughtException: " + e);
        }
        // There may have been no previous handler, and then the crash ends here with nothing more
        // done by this class.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
