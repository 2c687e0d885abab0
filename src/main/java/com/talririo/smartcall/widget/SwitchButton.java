/*
 * A toggle button that ignores clicks arriving too soon after the last accepted one. It can also
 * change its checked state without notifying the remembered non-null listener.
 */
package com.talririo.smartcall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

public class SwitchButton extends ToggleButton {
    private static final String TAG = "SwitchButton";
    private CompoundButton.OnCheckedChangeListener listener;
    private long interval;
    private long lastTime;

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwitchButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Because the timer starts at construction, clicks within the first interval after
        // creation are ignored too.
        lastTime = System.currentTimeMillis();
        interval = 800;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * 可以控制是否响应
     *
     * @param checked
     * @param respond
     */
    public void setChecked(boolean checked, boolean respond) {
        if (respond) {
            setChecked(checked);
        } else {
            // Detaching the listener keeps this change from reaching it. Detaching through super
            // leaves the remembered listener intact, so it is reattached afterwards.
            super.setOnCheckedChangeListener(null);
            setChecked(checked);
            setOnCheckedChangeListener(listener);
        }
    }

    @Override
    public void setOnCheckedChangeListener(@Nullable OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    @Override
    public boolean performClick() {
        long current = System.currentTimeMillis();
        Log.d(TAG, "performClick " + current);
        // The test is strictly greater: with interval 800 and lastTime 1000, a click at 1800 is
        // rejected and one at 1801 is accepted. Rejected clicks leave lastTime unchanged.
        if ((current - lastTime) > interval) {
            lastTime = current;
            return super.performClick();
        }
        return false;
    }
}
