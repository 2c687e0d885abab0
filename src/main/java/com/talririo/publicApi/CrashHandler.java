/*
 * Writes the thread name and stack trace of an uncaught exception to a file stamped with the time,
 * logs it to logcat, and then passes it to the handler that was the default before. getInstance
 * makes the one instance, and init must then be called to install it. Calling init again never
 * makes it pass exceptions on to itself.
 */
package com.talririo.publicApi;

import android.content.Context;
import android.util.Log;

import com.talririo.smartcall.utils.PathGetter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception to Smarthome/WSLog/crash-<time>.txt (uploaded with the logs) and
 * then hands it to the handler that was set before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler sInstance;
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler(Context context) {
        mContext = context;
    }

    public static synchronized CrashHandler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CrashHandler(context);
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second init would store this as mDefaultHandler, and every crash
        // would then call itself without end.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Second resolution: a second crash in the same second gets the same name, and FileWriter
        // without append overwrites the first file.
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        File dir = new File(PathGetter.getSmartCallPath() + "WSLog");
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "crash-" + time + ".txt"))) {
            writer.write("thread: " + thread.getName() + "\n");
            writer.write(Log.getStackTraceString(throwable));
        } catch (IOException ignored) {
            // nothing more can be done here
        }
        Log.e("CrashHandler", "uncaught exception in " + thread.getName(), throwable);
        // The previous handler runs last, after the file and the logcat line are written; with
        // none set, nothing more happens here.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
