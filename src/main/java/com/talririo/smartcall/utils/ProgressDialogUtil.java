/*
 * Shows one LoadingDialog fragment at a time in the given activity's support FragmentManager. Each
 * showDialog dismisses any earlier dialog and creates a new one. dismissDialog clears the
 * reference, so isShow and setIsCancelable act only on the dialog shown last.
 */
package com.talririo.smartcall.utils;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.widget.dialog.LoadingDialog;

public class ProgressDialogUtil {

    private LoadingDialog mProgressDlg = null;
    private FragmentActivity mContext;

    public ProgressDialogUtil(FragmentActivity context) {
        // The dialog created here is never shown; isShow returns false for it because it is not
        // added.
        mProgressDlg = new LoadingDialog();
        this.mContext = context;
    }

    public boolean isShow() {
        if (mProgressDlg == null) return false;
        return mProgressDlg.isAdded() && !mProgressDlg.isRemoving();
    }

    public void dismissDialog() {
        if (mProgressDlg == null) return;
        try {
            // State loss is allowed, so dismissing after onSaveInstanceState does not throw; any
            // other error is ignored.
            mProgressDlg.dismissAllowingStateLoss();
        } catch (Exception ignored) {
        }
        mProgressDlg = null;
    }

    public void showDialog(String text) {
        showDialog(text, true);
    }

    public void showDialog(String text, boolean isCancelable) {
        showDialog(text, isCancelable, "loading");
    }


    /**
     * The shorter overloads pass loading as the tag. Failures while showing are logged, not
     * thrown.
     */
    public void showDialog(String text, boolean isCancelable, String tag) {
        try {
            if (mProgressDlg != null) {
                mProgressDlg.dismissAllowingStateLoss();
                mProgressDlg = null;
            }

            mProgressDlg = new LoadingDialog();
            mProgressDlg.setText(text);
            mProgressDlg.setCancelable(isCancelable);
            if (!mProgressDlg.isAdded()) {
                mProgressDlg.show(mContext.getSupportFragmentManager(), tag);
            }

        } catch (Exception e) {
            DswLog.ex(e.toString());
        }
    }

    public void showDialog(@StringRes int stringId) {
        showDialog(mContext.getString(stringId));
    }

    public void setIsCancelable(boolean isCancelable) {
        if (mProgressDlg == null) return;
        mProgressDlg.setCancelable(isCancelable);
    }
}
