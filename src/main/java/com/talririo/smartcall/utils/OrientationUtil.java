/*
 * Turns raw rotation angles from the orientation sensor into ActivityInfo screen-orientation
 * constants and passes each change to the registered listeners. One shared instance comes from
 * getInstance. Callers register with addCallback and call enable() to start events, and removing
 * the last callback disables the sensor. Readings are throttled to one per second and, when
 * following the system, ignored while auto-rotate is off.
 */
package com.talririo.smartcall.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import java.util.ArrayList;

public class OrientationUtil extends OrientationEventListener {

    private Context ctx;
    private static OrientationUtil instance;
    /**
     * Static, so this timestamp is shared across the class rather than held per instance.
     */
    private static long time = 0;
    /**
     * -1 matches no orientation constant, so the first computed orientation is always reported.
     */
    private int mOrientation = -1;
    private ArrayList<OrientationListener> list;
    private final long changeInterval = 1000;
    private long lastChangeTime = 0;
    private boolean followSystem;

    private OrientationUtil(Context context, boolean followSystem) {
        super(context);
        this.ctx = context;
        this.followSystem = followSystem;
        list = new ArrayList<>();
    }

    /**
     * Not synchronized, and followSystem takes effect only when the instance is first created;
     * later arguments are ignored.
     */
    public static OrientationUtil getInstance(boolean followSystem) {
        if (instance == null) {
            Context ctx = ContextUtils.getContext();
            instance = new OrientationUtil(ctx, followSystem);
        }
        return instance;
    }

    public static OrientationUtil getInstance() {
        return OrientationUtil.getInstance(true);
    }


    public synchronized void addCallback(OrientationListener callback) {
        if (callback == null) {
            return;
        }
        if (list.contains(callback)) {
            return;
        }
        list.add(callback);
    }

    public synchronized void removeCallback(OrientationListener callback) {
        list.remove(callback);
        if (list.size() == 0) {
            // Removing the last callback stops sensor events; addCallback does not call enable()
            // again.
            disable();
        }
    }

    @Override
    public void onOrientationChanged(int rotation) {
        if (followSystem) {
            // An auto-rotate setting of 0, also the default when it is unreadable, means rotation
            // is locked, so readings are dropped.
            if (Settings.System.getInt(ctx.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0) {
                return;
            }
        }
        if (rotation == ORIENTATION_UNKNOWN) return;
        time = System.currentTimeMillis();
        // The first accepted reading only seeds the timer and is then dropped by the interval
        // check; after that, at most one reading per 1000 ms is processed.
        if (lastChangeTime == 0) {
            lastChangeTime = time;
        }
        if (time - lastChangeTime < changeInterval) {
            return;
        }
        lastChangeTime = time;
        int orientation = mOrientation;
        // For example, 30 or 330 gives portrait, 100 reverse landscape, 200 reverse portrait and
        // 270 landscape; exactly 0 matches no branch and keeps the previous value.
        if ((rotation > 0 && rotation <= 45) || (rotation > 315)) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (rotation <= 225) {
            if (rotation > 45 && rotation <= 135) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else if (rotation > 135) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            }
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        // 方向变化时通知回调
        if (orientation != mOrientation) {
            for (OrientationListener orientationListener : list) {
                orientationListener.onOrientationChanged(orientation);
            }
        }
        mOrientation = orientation;
    }
}
