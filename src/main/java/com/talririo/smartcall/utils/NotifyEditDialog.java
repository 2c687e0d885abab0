/*
 * Builds a modal dialog from the dialog_edit_notify layout with a title, hint text, an editable
 * field and two buttons, looking the views up once in the constructor. Callers can set text,
 * button labels, bold text or colors before or after calling one of the show overloads. Those
 * overloads fill the field, attach the listeners and display the dialog. A button given no
 * listener falls back to onClick, which only dismisses.
 */
package com.talririo.smartcall.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.entity.HintEvent;

public class NotifyEditDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    protected Button mPosBtn;
    protected EditText mEditView;
    protected Button mNegBtn;
    protected TextView mContent;
    protected TextView mTitleView;

    public NotifyEditDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
        // Taps outside the dialog do not close it, so the buttons are the intended way out.
        setCanceledOnTouchOutside(false);
        View v = View.inflate(context, R.layout.dialog_edit_notify, null);
        mTitleView = (TextView) v.findViewById(R.id.title);
        mPosBtn = (Button) v.findViewById(R.id.confirm);
        mNegBtn = (Button) v.findViewById(R.id.cancel);
        mEditView = (EditText) v.findViewById(R.id.edit_text);
        mContent = (TextView) v.findViewById(R.id.content);
        setContentView(v);
    }

    /**
     * 设置编辑输入框内容
     */
    public void show(String editTxt, View.OnClickListener posClickLis, View.OnClickListener negClickLis, TextWatcher new_pwd_listener) {
        // The text is set before the watcher is attached, so the initial text does not trigger it.
        // Watchers are added rather than replaced, so calling show again on the same instance
        // leaves every earlier watcher firing as well.
        mEditView.setText(editTxt);
        if (new_pwd_listener != null) mEditView.addTextChangedListener(new_pwd_listener);
        // A null listener falls back to this dialog's onClick, which just dismisses.
        posClickLis = posClickLis == null ? (View.OnClickListener) this : posClickLis;
        negClickLis = negClickLis == null ? (View.OnClickListener) this : negClickLis;
        mPosBtn.setOnClickListener(posClickLis);
        mNegBtn.setOnClickListener(negClickLis);
        // Any exception from showing is swallowed, so this returns normally even if the dialog
        // never appeared.
        try {
            show();
        } catch (Exception e) {
        }
    }

    public void show(int editTxtRes, View.OnClickListener posClickLis, View.OnClickListener negClickLis, TextWatcher new_pwd_listener) {
        // Resolves the string resource through the dialog's context, then delegates to the String
        // overload.
        show(getContext().getString(editTxtRes), posClickLis, negClickLis, new_pwd_listener);
    }

    /**
     * 提示语内容
     */
    public void setContent(String content) {
        // The hint view becomes visible only once content is set.
        mContent.setVisibility(View.VISIBLE);
        mContent.setText(content);
    }

    public String getEditText() {
        return mEditView.getText().toString();
    }

    public void hidePosButton() {
        hideButton(mPosBtn);
    }

    public void hideNegButton() {
        mNegBtn.setVisibility(View.GONE);
        // With the negative button gone, the positive one takes the single-button background, and
        // then the hidden button's container is stretched.
        mPosBtn.setBackgroundResource(R.drawable.btn_dialog_middle_selector);
        hideButton(mNegBtn);
    }

    private void hideButton(View v) {
        v.setVisibility(View.GONE);
        // Acts on the button's parent, whose layout params must be LinearLayout.LayoutParams or
        // the cast throws; width -1 is MATCH_PARENT, so that container spans the row.
        View viewById = (View) v.getParent();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewById.getLayoutParams();
        layoutParams.width = -1;
        viewById.setLayoutParams(layoutParams);
    }

    public void setButtonText(int posBtnTxt, int negBtnTxt) {
        setButtonText(mContext.getString(posBtnTxt), mContext.getString(negBtnTxt));
    }

    public void setButtonText(String posBtnTxt, String negBtnTxt) {
        // Only visible buttons are relabelled, so a button hidden earlier keeps its old text.
        if (mPosBtn.getVisibility() == View.VISIBLE) {
            mPosBtn.setText(posBtnTxt);
        }
        if (mNegBtn.getVisibility() == View.VISIBLE) {
            mNegBtn.setText(negBtnTxt);
        }
    }

    /**
     * 加粗确定按钮的字体
     */
    public void setPosBtnBold() {
        if (mPosBtn.getVisibility() == View.VISIBLE) {
            // Fake bold is set on the button's own paint and applies only while the button is
            // visible, like setNegBtnBold.
            TextPaint tp = mPosBtn.getPaint();
            tp.setFakeBoldText(true);
        }
    }

    /**
     * 加粗取消按钮的字体
     */
    public void setNegBtnBold() {
        if (mNegBtn.getVisibility() == View.VISIBLE) {
            TextPaint tp = mNegBtn.getPaint();
            tp.setFakeBoldText(true);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public void show(HintEvent event) {
    }

    /**
     * 设置红色的确认按钮
     */
    public void setPosRedTheme(int idx, int positiveTxtColor) {
        // Only the positive button's text color changes.
        mPosBtn.setTextColor(positiveTxtColor);
    }

    /**
     * 设置红色的取消按钮
     */
    public void setNegRedTheme(int idx, int negativeTxtColor) {
        mNegBtn.setTextColor(negativeTxtColor);
    }

    /**
     * 软件升级展示标题
     */
    public void showUpdateTheme(String showUpDateString) {
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(showUpDateString);
        // The edit field is hidden, so the dialog shows just the title and buttons.
        mEditView.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        // The title view is shown only when a title is set.
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(title);
    }

}
