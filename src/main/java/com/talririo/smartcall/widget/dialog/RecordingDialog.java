/*
 * Shows a transparent, untitled overlay during recording. It holds a ViewFlipper whose pages the
 * caller switches by index and a text field for the recording length. The style is set in
 * onAttach, before the dialog is created.
 */
package com.talririo.smartcall.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;

import com.talririo.jiafeigou.R;

public class RecordingDialog extends DialogFragment {

    ViewFlipper vf;
    TextView recordLength;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.no_title_transparent_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//透明窗口背景
        View v = inflater.inflate(R.layout.recording_dialog_layout, container, false);
        vf = (ViewFlipper) v.findViewById(R.id.vf_center);
        // Always opens on the first page, whatever index was shown before.
        vf.setDisplayedChild(0);
        recordLength = (TextView) v.findViewById(R.id.record_length);
        return v;
    }


    public void setTime(String time) {
        // Call only after onCreateView has run, because recordLength is assigned there.
        this.recordLength.setText(time);
    }

    public void showChildIndex(int index) {
        // Calls made before the view exists are dropped rather than remembered.
        if (vf != null)
            vf.setDisplayedChild(index);
    }
}
