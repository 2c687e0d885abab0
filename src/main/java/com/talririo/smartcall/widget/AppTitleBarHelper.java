/*
 * Wraps a shared title bar layout. The constructor binds its child views from a parent ViewGroup
 * through ButterKnife, and the setters then change the title text, the back-button click handling,
 * which top-right option is shown and the text menu's label. setAppBarStyle switches between no
 * option, the default icon container and the text menu, while addAppBarOption appends caller views
 * to a separate option container. Every setter works on the bound fields, so the views must be
 * bound before any setter runs.
 */
package com.talririo.smartcall.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talririo.jiafeigou.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 通用顶部标题的工具类
 * 属性设置
 * 1.返回按钮的监听
 * 2.标题设置
 * 3.右上角的功能实现
 * 4.菜单文字设置
 */

public class AppTitleBarHelper {

    //没有任何功能了
    public static final int APP_BAR_STYLE_NO_OPTION = 1;

    //显示右上角默认按钮
    public static final int APP_BAR_STYLE_SETTING_OPTION = 2;

    //右上角会多一个文字菜单项即mTitleOptionTextMenu
    public static final int APP_BAR_STYLE_TEXT_OPTION = 3;





    /**
     * Source-retention marker with no listed values; it documents style arguments but does not
     * limit them, and unknown values fall through to the default case of setAppBarStyle.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppBarStyle {
    }

    //标题背景
    @BindView(R.id.title_background)
    ImageView mTitleBackground;
    //标题返回按钮
    @BindView(R.id.title_icon_back)
    ImageView mTitleBack;
    //标题文字
    @BindView(R.id.title_text)
    TextView mTitleText;
    //标题右侧按钮图标
    @BindView(R.id.title_option_default_icon)
    ImageView mTitleRightBtn;
    @BindView(R.id.title_option_default_hint)
    ImageView mTitleRedHint;
    //右上角可添加的menu父布局
    @BindView(R.id.title_option_container)
    LinearLayout mTitleOptionContainer;
    //默认按钮选项
    @BindView(R.id.title_option_default_container)
    FrameLayout mTitleOptionDefaultContainer;
    //文字菜单选项
    @BindView(R.id.title_option_text_menu)
    TextView mTitleOptionTextMenu;

    /**
     * 不绑定任何视图。
     *
     * @param titleBarParent The parent of title bar.
     */
    public AppTitleBarHelper(Context context, ViewGroup titleBarParent) {
    }

    /**
     * 顶部标题栏关联一个ViewGroup。
     *
     * @param titleBarParent The parent of title bar.
     */
    public AppTitleBarHelper(ViewGroup titleBarParent) {
        // Rejects null up front with a clear message instead of failing later inside binding.
        if (titleBarParent == null)
            throw new IllegalArgumentException("AppTitleBarHelper: titleBarParent is null");
        // Fills every @BindView field from views under the parent; a missing id or a wrong view
        // type makes binding throw, so the parent must contain the whole title bar layout.
        ButterKnife.bind(this, titleBarParent);
    }

    /**
     * 设置标题栏样式，样式如下
     * 1.没有右上角按钮
     * 2.一个右上角按钮
     * 3.一个右上角文本按钮
     *
     * @param style 样式
     */
    public void setAppBarStyle(@AppBarStyle int style) {
        // Every branch sets both views, so the result never depends on an earlier call; custom
        // views added through addAppBarOption are left as they are.
        switch (style) {
            case APP_BAR_STYLE_NO_OPTION:
                mTitleOptionDefaultContainer.setVisibility(View.GONE);
                mTitleOptionTextMenu.setVisibility(View.GONE);
                break;
            case APP_BAR_STYLE_SETTING_OPTION:
                mTitleOptionDefaultContainer.setVisibility(View.VISIBLE);
                mTitleOptionTextMenu.setVisibility(View.GONE);
                break;
            case APP_BAR_STYLE_TEXT_OPTION:
                mTitleOptionTextMenu.setVisibility(View.VISIBLE);
                mTitleOptionDefaultContainer.setVisibility(View.GONE);
                break;
            // Unknown styles behave like APP_BAR_STYLE_NO_OPTION.
            default:
                mTitleOptionDefaultContainer.setVisibility(View.GONE);
                mTitleOptionTextMenu.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置标题文字。
     *
     * @param titleResId 标题资源id
     */
    public void setAppBarTitle(@StringRes int titleResId) {
        mTitleText.setText(titleResId);
    }

    /**
     * 设置标题文字。
     *
     * @param titleString 标题
     */
    public void setAppBarTitle(String titleString) {
        mTitleText.setText(titleString);
    }

    /**
     * 设置返回按钮的点击监听。
     *
     * @param onClickListener 点击监听
     */
    public void setAppBarBackListener(View.OnClickListener onClickListener) {
        mTitleBack.setOnClickListener(onClickListener);
    }

    /**
     * 添加自定义菜单项
     *
     * @param view 菜单项
     */
    public void addAppBarOption(View view) {
        // Each option wraps its content, is centered vertically and is appended after any views
        // already in the container; a view that already has a parent can't be added.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        mTitleOptionContainer.addView(view, params);
    }

    /**
     * 设置文字菜单的text
     *
     * @param titleName 标题名
     */
    public void setAppBarMenuText(String titleName) {
        // The label changes whatever the style is, but it is only seen after
        // APP_BAR_STYLE_TEXT_OPTION makes the menu visible.
        mTitleOptionTextMenu.setText(titleName);
    }

    /**
     * 设置文字菜单的text
     *
     * @param resStringId 标题名资源id
     */
    public void setAppBarMenuText(@StringRes int resStringId) {
        mTitleOptionTextMenu.setText(resStringId);
    }


}
