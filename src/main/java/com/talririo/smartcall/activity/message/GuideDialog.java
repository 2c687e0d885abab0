/*
 * A full-screen, transparent guide overlay that sends the user to face registration. A tap
 * anywhere on the overlay dismisses it, while the go_register view launches FaceManagerActivity
 * and then dismisses.
 */
package com.talririo.smartcall.activity.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.facemanager.FaceManagerActivity;

public class GuideDialog extends DialogFragment {

    @BindView(R.id.go_register)
    TextView goRegister;
    private String cid;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments must be set before the fragment attaches, or getArguments() returns null here;
        // a missing "cid" key yields null.
        cid = getArguments().getString("cid");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // STYLE_NO_FRAME drops the dialog frame, so only the inflated layout decides what is
        // drawn.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The transparent window background leaves visible only what the layout itself paints.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.message_ai_guide, container, false);
        // Taps on the root that no child view handles close the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window size is set in onStart, once the dialog window exists, and is stretched to
        // fill the screen in both directions.
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    @OnClick(R.id.go_register)
    public void onViewClicked() {
        FaceManagerActivity.launch(getActivity());
        dismiss();
    }
}
