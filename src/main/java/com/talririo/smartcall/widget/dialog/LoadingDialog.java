/*
 * Shows a small untitled progress dialog with an optional message line that outside taps cannot
 * dismiss. The message lives in showMsg so it can be set before or after the view exists.
 * onCreateView applies it when inflating, and setText updates the live TextView once there is one.
 * onStart sizes the window to its content and dims what lies behind.
 */
package com.talririo.smartcall.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.talririo.jiafeigou.R;

public class LoadingDialog extends DialogFragment {
    /**
     * Holds the message so a value set before onCreateView is still applied when the view is
     * inflated.
     */
    private String showMsg;
    private TextView text;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //无标题
        setStyle(STYLE_NO_TITLE, R.style.loading_Dialog);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.loading_dialog, null);
        text = v.findViewById(R.id.tv_dialog_content);
        // A null or empty message hides the line entirely instead of leaving a blank gap.
        text.setVisibility(TextUtils.isEmpty(showMsg) ? View.GONE : View.VISIBLE);
        text.setText(showMsg);
        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.2f;
            // The dim amount only takes effect with this flag set.
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(params);
        }
    }

    public void setText(String showMsg) {
        this.showMsg = showMsg;
        // Before inflation text is null, so only the field is stored and onCreateView picks the
        // value up later.
        if (text != null) {
            text.setText(showMsg);
            text.setVisibility(TextUtils.isEmpty(showMsg) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void showNow(@androidx.annotation.NonNull FragmentManager manager, @Nullable String tag) {
        super.showNow(manager, tag);
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Skips dismissal when the fragment has no fragment manager, for example when it was never
        // shown or is already removed, so the base call is not made without one.
        if (getFragmentManager() == null)
            return;
        super.dismissAllowingStateLoss();
    }
}
