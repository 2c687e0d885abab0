/*
 * Shows toasts from any thread: every public method ends in show, which builds the toast with the
 * application context and shows it at once on the main thread or posts it there.
 */
package com.talririo.smartcall.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts, shown on the main thread whichever thread asks.
 */
public class ToastUtil {

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread loads
     * this class.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(Context context, String msg) {
        show(context, msg, -1, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg, int gravity, int duration) {
        show(context, msg, gravity, duration);
    }

    public static void showFailToast(Context context, String msg) {
        show(context, msg, -1, Toast.LENGTH_SHORT);
    }

    public static void showSuccessToast(Context context, String msg) {
        show(context, msg, -1, Toast.LENGTH_SHORT);
    }

    private static void show(Context context, String msg, int gravity, int duration) {
        final Context appContext = context.getApplicationContext();
        Runnable r = () -> {
            Toast toast = Toast.makeText(appContext, msg, duration);
            // -1 marks that the platform's default toast position is kept.
            if (gravity != -1) {
                toast.setGravity(gravity, 0, 0);
            }
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            sMainHandler.post(r);
        }
    }
}
