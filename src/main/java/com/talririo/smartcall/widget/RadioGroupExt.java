/*
 * A LinearLayout that keeps the RadioButtons inside it, at any depth, mutually exclusive like a
 * RadioGroup. A button the user checks unchecks the others and is reported to the listener;
 * checkExt sets the checked button from code without reporting it.
 */
package com.talririo.smartcall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class RadioGroupExt extends LinearLayout {
    private final List<RadioButton> mButtons = new ArrayList<>();
    private OnCheckedChangeListener mListener;
    private boolean mSilent;

    public RadioGroupExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        collectButtons(this);
    }

    private void collectButtons(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton button = (RadioButton) child;
                mButtons.add(button);
                button.setOnCheckedChangeListener(this::onButtonChecked);
            } else if (child instanceof ViewGroup) {
                collectButtons((ViewGroup) child);
            }
        }
    }

    private void onButtonChecked(CompoundButton button, boolean isChecked) {
        if (!isChecked || mSilent) {
            return;
        }
        uncheckOthers(button.getId());
        if (mListener != null) {
            mListener.onCheckedChanged(this, button.getId());
        }
    }

    private void uncheckOthers(int checkedId) {
        boolean silent = mSilent;
        mSilent = true;
        for (RadioButton button : mButtons) {
            if (button.getId() != checkedId) {
                button.setChecked(false);
            }
        }
        mSilent = silent;
    }

    /**
     * Checks the button with this id and unchecks the rest; the listener is not called.
     */
    public void checkExt(int id) {
        mSilent = true;
        for (RadioButton button : mButtons) {
            button.setChecked(button.getId() == id);
        }
        mSilent = false;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGroupExt group, int checkedId);
    }
}
