/*
 * Sends each message to logcat at once, and queues the same line, stamped with time, level and
 * thread name, for the day's file. Every file write runs on the one single-thread executor, so
 * lines reach the file in the order log was called. Callers never wait for storage.
 */
package com.talririo.publicApi;

import android.util.Log;

import com.talririo.smartcall.utils.PathGetter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * App log: every line goes to logcat and is appended, on one background thread, to the day's file
 * Smarthome/WSLog/yyyyMMddDWSLog.txt on external storage (CleanLog keeps the newest one).
 */
public class DswLog {

    private static final String TAG = "DswLog";
    private static final ExecutorService sWriter = Executors.newSingleThreadExecutor();

    public static void d(String msg) {
        log(Log.DEBUG, "D", msg);
    }

    public static void i(String msg) {
        log(Log.INFO, "I", msg);
    }

    public static void w(String msg) {
        log(Log.WARN, "W", msg);
    }

    public static void e(String msg) {
        log(Log.ERROR, "E", msg);
    }

    /**
     * Exceptions.
     */
    public static void ex(String msg) {
        log(Log.ERROR, "EX", msg);
    }

    public static void logThrowable(Throwable throwable) {
        log(Log.ERROR, "EX", Log.getStackTraceString(throwable));
    }

    private static void log(int priority, String level, String msg) {
        // String.valueOf turns a null message into the text null for logcat.
        Log.println(priority, TAG, String.valueOf(msg));
        // The time is taken once, so a line's stamp and the file it goes to match even when the
        // write runs later; a line logged at 23:59:59.999 still goes to that day's file.
        final Date now = new Date();
        // A new formatter on each call, because SimpleDateFormat is not thread-safe and log runs
        // on any caller's thread.
        final String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                + " " + level + "/" + Thread.currentThread().getName() + ": " + msg + "\n";
        sWriter.execute(() -> write(now, line));
    }

    private static void write(Date now, String line) {
        File dir = new File(PathGetter.getSmartCallPath() + "WSLog");
        dir.mkdirs();
        String name = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + "DWSLog.txt";
        // Opened in append mode for each line, so no file handle stays open between writes.
        try (FileWriter writer = new FileWriter(new File(dir, name), true)) {
            writer.write(line);
        } catch (IOException ignored) {
            // no storage: logcat only
        }
    }
}
