package com.brivevia.medibasehealth;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list of live activities, filled from the Application's lifecycle callbacks once
 * init has run.
 */
public class ActivityManager {

    private static final ActivityManager sInstance = new ActivityManager();

    private final List<Activity> mActivities = new ArrayList<>();
    private Application mApplication;

    public static ActivityManager getInstance() {
        return sInstance;
    }

    public void init(Application application) {
        mApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Finishes every live activity.
     */
    public void finishAllActivities() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }

    /**
     * Finishes every live activity except those of class keep. When none of that class is alive,
     * it is started, so the app is left on that screen.
     */
    public void finishAllActivities(Class<?> keep) {
        boolean kept = false;
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (activity.getClass() == keep && !activity.isFinishing()) {
                kept = true;
            } else {
                activity.finish();
            }
        }
        if (!kept && mApplication != null) {
            mApplication.startActivity(new Intent(mApplication, keep).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
