/*
 * Progress shown while a device upgrades itself (the device reports only the end): start climbs
 * 1% a second up to 99%, boost runs quickly to 100% and reports done, stop freezes it.
 */
package com.talririo.smartcall.bind;

import android.os.Handler;
import android.os.Looper;

public class SimulatePercent {
    private static final long SLOW_STEP = 1000;
    private static final long FAST_STEP = 20;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnAction onAction;
    private int percent;
    private long step = SLOW_STEP;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (percent < (step == FAST_STEP ? 100 : 99)) {
                percent++;
                if (onAction != null) onAction.actionPercent(percent);
                handler.postDelayed(this, step);
            } else if (step == FAST_STEP && onAction != null) {
                onAction.actionDone();
            }
        }
    };

    public void setOnAction(OnAction onAction) {
        this.onAction = onAction;
    }

    public void start() {
        handler.removeCallbacks(tick);
        percent = 0;
        step = SLOW_STEP;
        handler.postDelayed(tick, step);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    public void boost() {
        handler.removeCallbacks(tick);
        step = FAST_STEP;
        handler.post(tick);
    }

    public interface OnAction {
        void actionDone();

        void actionPercent(int percent);
    }
}
