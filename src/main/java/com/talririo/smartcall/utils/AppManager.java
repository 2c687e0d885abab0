package com.talririo.smartcall.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of open screens; screens add themselves when created and leave through finishActivity.
 */
public class AppManager {

    private static final AppManager sInstance = new AppManager();
    private final List<Activity> mActivities = new ArrayList<>();

    public static AppManager getAppManager() {
        return sInstance;
    }

    public synchronized void addActivity(Activity activity) {
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    /**
     * Removes the screen from the stack and finishes it.
     */
    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            mActivities.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every open screen of the class.
     */
    public synchronized void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * Finishes every open screen except those of the class.
     */
    public synchronized void finishAllOtherActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * Whether the newest open screen is of the named class.
     */
    public synchronized boolean isActivityTop(String className) {
        if (mActivities.isEmpty()) {
            return false;
        }
        return mActivities.get(mActivities.size() - 1).getClass().getName().equals(className);
    }
}
