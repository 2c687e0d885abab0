/*
 * A frameless dialog fragment whose OK and close buttons both pass the clicked view to one
 * optional listener and then dismiss. The style is set in onCreate before any view exists. Binding
 * in onCreateView connects the two click handlers.
 */
package com.talririo.smartcall.activity.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talririo.jiafeigou.R;

public class LowBatteryDialog extends DialogFragment {
    private View.OnClickListener actionListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_low_battery_37, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.ok)
    void clickOK(View btn) {
        if (actionListener != null)
            actionListener.onClick(btn);
        dismiss();

    }

    @OnClick(R.id.close)
    void clickClose(View btn) {
        if (actionListener != null)
            actionListener.onClick(btn);
        dismiss();
    }

    public static LowBatteryDialog newInstance(String sn) {
        LowBatteryDialog fragment = new LowBatteryDialog();
        return fragment;
    }

    public static LowBatteryDialog newInstance(String sn, int level) {
        return null;
    }

    /**
     * This field is not kept in saved state. A recreated dialog therefore has no listener, and its
     * buttons only dismiss it.
     */
    public void setActionListener(View.OnClickListener actionListener) {
        this.actionListener = actionListener;
    }
}
