/*
 * Dialog for renaming a device: an edit field prefilled with the current name and cancel/confirm
 * buttons (layout dialog_edit_notify). Confirm with a non-empty name closes the dialog and passes
 * the trimmed name to the confirm listener; an empty name only shows a hint.
 */
package com.talririo.smartcall.activity.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.utils.ToastUtil;

public class RenameDialog extends Dialog {
    private final EditText mEditView;
    private OnConfirmListener mOnConfirmListener;

    public RenameDialog(Context context, String name) {
        super(context, R.style.dialog);
        View v = View.inflate(context, R.layout.dialog_edit_notify, null);
        ((TextView) v.findViewById(R.id.title)).setText(R.string.EQUIPMENT_NAME);
        mEditView = (EditText) v.findViewById(R.id.edit_text);
        mEditView.setText(name);
        mEditView.setSelection(mEditView.getText().length());
        v.findViewById(R.id.cancel).setOnClickListener(view -> dismiss());
        v.findViewById(R.id.confirm).setOnClickListener(view -> onConfirmClicked());
        setContentView(v);
    }

    private void onConfirmClicked() {
        String name = mEditView.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(getContext(), getContext().getString(R.string.LOCATION_NAME_ERROR));
            return;
        }
        dismiss();
        if (mOnConfirmListener != null) {
            mOnConfirmListener.onConfirm(name);
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mOnConfirmListener = listener;
    }

    /**
     * Keeps the status bar hidden while the dialog shows when the activity is full screen.
     */
    public void setFullScreen(Activity activity) {
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public interface OnConfirmListener {
        void onConfirm(String name);
    }
}
