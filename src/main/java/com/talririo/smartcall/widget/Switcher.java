/*
 * Video definition switch of the live view: shows the current mode (0 high definition,
 * 1 standard definition) and on a tap changes to the other one and tells the listener.
 */
package com.talririo.smartcall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.talririo.jiafeigou.R;

public class Switcher extends TextView implements View.OnClickListener {

    public interface SwitcherListener {
        void switcher(View v, int index);
    }

    private int mode;
    private SwitcherListener listener;

    public Switcher(Context context) {
        this(context, null);
    }

    public Switcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setOnClickListener(this);
        setMode(0);
    }

    public void setMode(int index) {
        mode = index;
        setText(index == 0 ? R.string.video_mode_hd : R.string.video_mode_sd);
    }

    public void setSwitcherListener(SwitcherListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        setMode(mode == 0 ? 1 : 0);
        if (listener != null) {
            listener.switcher(this, mode);
        }
    }
}
