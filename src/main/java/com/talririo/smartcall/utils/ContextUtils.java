package com.talririo.smartcall.utils;

import android.app.Application;
import android.content.Context;

/**
 * Holds the Application for code that has no Context at hand. The Application sets it in
 * attachBaseContext, so it is ready before content providers and Application.onCreate run.
 */
public class ContextUtils {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Context getContext() {
        return sApplication;
    }
}
