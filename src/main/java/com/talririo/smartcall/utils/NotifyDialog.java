package com.talririo.smartcall.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.base.MyApp;

/**
 * Message dialog with an optional title and two buttons (ids confirm and cancel), built from
 * the dialog_edit_notify layout with its edit field hidden. A button given no listener just
 * dismisses.
 */
public class NotifyDialog extends Dialog implements View.OnClickListener {
    private static final int ACCOUNT_DELETED = 22;

    private Context mContext;

    protected Button mPosBtn;
    protected Button mNegBtn;
    protected TextView mContent;
    protected TextView mTitleView;

    public NotifyDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
        setCanceledOnTouchOutside(false);
        View v = View.inflate(context, R.layout.dialog_edit_notify, null);
        mTitleView = (TextView) v.findViewById(R.id.title);
        mPosBtn = (Button) v.findViewById(R.id.confirm);
        mNegBtn = (Button) v.findViewById(R.id.cancel);
        mContent = (TextView) v.findViewById(R.id.content);
        mTitleView.setVisibility(View.GONE);
        v.findViewById(R.id.edit_text).setVisibility(View.GONE);
        setContentView(v);
    }

    public void show(String msg, View.OnClickListener posClickLis, View.OnClickListener negClickLis) {
        mContent.setVisibility(View.VISIBLE);
        mContent.setText(msg);
        mPosBtn.setOnClickListener(posClickLis == null ? this : posClickLis);
        mNegBtn.setOnClickListener(negClickLis == null ? this : negClickLis);
        try {
            show();
        } catch (Exception e) {
        }
    }

    public void show(int msgRes, View.OnClickListener posClickLis, View.OnClickListener negClickLis) {
        show(getContext().getString(msgRes), posClickLis, negClickLis);
    }

    /**
     * Message for a server error code. After the account's deletion (22) OK signs out to the
     * sign-in screen, as signing out does; otherwise the buttons just dismiss.
     */
    public void show(String msg, int errorCode) {
        show(msg, errorCode != ACCOUNT_DELETED ? null : v -> {
            dismiss();
            MyApp.logout(mContext);
            MyApp.startActivityToSmartCall(mContext);
        }, null);
    }

    public void hidePosButton() {
        hideButton(mPosBtn);
    }

    public void hideNegButton() {
        mPosBtn.setBackgroundResource(R.drawable.btn_dialog_middle_selector);
        hideButton(mNegBtn);
    }

    /**
     * Hides the button together with its container, so the other button takes the row.
     */
    private void hideButton(View v) {
        v.setVisibility(View.GONE);
        ((View) v.getParent()).setVisibility(View.GONE);
    }

    public void setButtonText(int posBtnTxt, int negBtnTxt) {
        if (mPosBtn.getVisibility() == View.VISIBLE) {
            mPosBtn.setText(mContext.getString(posBtnTxt));
        }
        if (mNegBtn.getVisibility() == View.VISIBLE) {
            mNegBtn.setText(mContext.getString(negBtnTxt));
        }
    }

    /**
     * Colors the cancel button's text.
     */
    public void setNegRedTheme(int idx, int negativeTxtColor) {
        mNegBtn.setTextColor(negativeTxtColor);
    }

    public void setTitle(String title) {
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(title);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
