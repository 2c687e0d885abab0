/*
 * Posts and clears status bar notifications. notifycation first makes sure a high-importance
 * channel exists on Android 8 and above. It then wraps the caller's Intent in a PendingIntent that
 * opens an activity, builds the notification and posts it under the caller's id. The two cancel
 * methods remove notifications by that same id, or remove all of them.
 */
package com.talririo.smartcall.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Status bar notifications that open the given screen when tapped.
 */
public class NotificationUtil {

    /**
     * One channel id serves every notification posted here, so all of them share the settings of
     * that single channel.
     */
    private static final String CHANNEL_ID = "smartcall_notify";

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void notifycation(Context context, int id, int icon, String title, String text,
                                    boolean voice, boolean vibrate, Intent intent) {
        NotificationManager nm = manager(context);
        // Channels exist only from Android 8; creating a channel whose id is already registered
        // reuses it rather than adding a second one, so calling this on every post is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, Utils.getApplicationName(context),
                    NotificationManager.IMPORTANCE_HIGH));
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // Android 12 and above reject a PendingIntent that declares neither mutability flag;
        // FLAG_IMMUTABLE exists from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The notification id doubles as the request code, so posting again with the same id
        // replaces both the notification and its PendingIntent's extras (FLAG_UPDATE_CURRENT).
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, flags);
        // On Android 8 and above sound and vibration follow the channel, so the voice and vibrate
        // flags take effect mainly on older versions.
        int defaults = Notification.DEFAULT_LIGHTS;
        if (voice) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(text)
                .setDefaults(defaults)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .build();
        // Reusing an id replaces the visible notification; cancelNotifycationById(id) removes it.
        nm.notify(id, notification);
    }

    public static void cancelNotifycationById(Context context, int id) {
        manager(context).cancel(id);
    }

    public static void cancelAllNotifycation(Context context) {
        manager(context).cancelAll();
    }
}
