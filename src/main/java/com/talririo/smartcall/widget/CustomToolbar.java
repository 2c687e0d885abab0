/*
 * Provides a title bar view that inflates its own layout, binds its child views with ButterKnife,
 * and lets callers set the title and subtitle, listen for back and right-icon clicks, and show,
 * hide, enable or disable the right-side icon and button. Both constructors reach the two-argument
 * one, so the views are always inflated and bound before any setter runs.
 */
package com.talririo.smartcall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talririo.jiafeigou.R;

public class CustomToolbar extends RelativeLayout {
    @BindView(R.id.title_background)
    ImageView mTitleBackground;
    @BindView(R.id.ico_back)
    ImageView mIconBack;
    @BindView(R.id.titleview)
    TextView mTitleView;
    @BindView(R.id.sub_title_view)
    TextView mSubTitleView;
    @BindView(R.id.right_ico)
    ImageView mRightIcon;
    @BindView(R.id.right_btn)
    TextView mRightButton;

    public CustomToolbar(Context context) {
        this(context, null);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the layout's views become children of this toolbar, so binding
        // against this finds them.
        LayoutInflater.from(context).inflate(R.layout.layout_titlebar, this, true);
        // Fills the @BindView fields from this view's children and throws if a required id is
        // missing or has the wrong type.
        ButterKnife.bind(this, this);
    }

    public void setOnBackClickListener(View.OnClickListener listener){
        mIconBack.setOnClickListener(listener);
    }

    public void setTitle(String title){
        mTitleView.setText(title);
    }

    public void setTitle(@StringRes int titleRes){
        mTitleView.setText(titleRes);
    }

    public void setSubTitle(String title){
        // Each subtitle setter also makes the subtitle visible. No method here hides it again.
        mSubTitleView.setVisibility(VISIBLE);
        mSubTitleView.setText(title);
    }
    public void setSubTitle(int titleId){
        mSubTitleView.setVisibility(VISIBLE);
        mSubTitleView.setText(titleId);
    }

    public void setOnRightIconClickListener(View.OnClickListener listener){
        mRightIcon.setOnClickListener(listener);
    }

    public void showRightButton(boolean flag){
        mRightButton.setVisibility(flag?VISIBLE:GONE);
    }

    public void showRightIcon(boolean flag){
        mRightIcon.setVisibility(flag?VISIBLE:GONE);
    }

    public void setRightButtonEnable(boolean enable) {
        mRightButton.setEnabled(enable);
    }
    public void setRightIconEnable(boolean enable){
        mRightIcon.setEnabled(enable);
    }
}
