/*
 * Tracks whether any activity is started by counting onActivityStarted and onActivityStopped
 * calls, once init has registered it with the Application. Listeners hear only real flips between
 * foreground and background, on the thread that delivers the lifecycle callbacks; isBackground can
 * be read from any thread.
 */
package com.talririo.smartcall.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whether the app has a started screen. Counts started activities through the
 * Application's lifecycle callbacks and tells listeners when the app goes to or leaves the
 * background. Until the first screen starts the app counts as in the background.
 */
public class AppBackgroundChecker implements Application.ActivityLifecycleCallbacks {

    public interface AppBackgroundListener {
        void onAppBackgroundStateChanged(boolean background);
    }

    private static final AppBackgroundChecker sInstance = new AppBackgroundChecker();
    /**
     * Copy-on-write so listeners can be added while a notification loop runs; addIfAbsent keeps
     * each listener once.
     */
    private final CopyOnWriteArrayList<AppBackgroundListener> mListeners = new CopyOnWriteArrayList<>();
    private int mStartedCount;
    private volatile boolean mBackground = true;

    public static AppBackgroundChecker getInstance() {
        return sInstance;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void addAppBackgroundListener(AppBackgroundListener listener) {
        mListeners.addIfAbsent(listener);
    }

    public boolean isBackground() {
        return mBackground;
    }

    private void setBackground(boolean background) {
        // Only a change notifies; moving from screen A to B starts B (count 2) before stopping A
        // (count 1), so no background flip is reported.
        if (mBackground != background) {
            mBackground = background;
            for (AppBackgroundListener listener : mListeners) {
                listener.onAppBackgroundStateChanged(background);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
        setBackground(false);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedCount--;
        // Clamped at zero so stops for activities started before init cannot drive the count
        // negative.
        if (mStartedCount <= 0) {
            mStartedCount = 0;
            setBackground(true);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
