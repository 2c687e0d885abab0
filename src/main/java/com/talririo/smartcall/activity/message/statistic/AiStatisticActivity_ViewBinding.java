/*
 * Fills AiStatisticActivity's annotated view fields by looking up each id under a root view, and
 * clears them again on unbind. The one-argument constructor uses the window's decor view as the
 * root, so it works only after the activity has set its content view. Every lookup is required: a
 * missing id or a view of another class makes findRequiredViewAsType throw, and the message names
 * the quoted field. A binding can be unbound only once.
 */
package com.talririo.smartcall.activity.message.statistic;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.SwitchMultiButton;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class AiStatisticActivity_ViewBinding implements Unbinder {
  private AiStatisticActivity target;

  @UiThread
  public AiStatisticActivity_ViewBinding(AiStatisticActivity target) {
    // The decor view holds the whole window, so ids in the content layout and in the app bar are
    // both found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AiStatisticActivity_ViewBinding(AiStatisticActivity target, View source) {
    this.target = target;

    // The description string is used only in the exception message when this id is missing or has
    // the wrong type.
    target.mLineContainer = Utils.findRequiredViewAsType(source, R.id.ai_statistic_line_container, "field 'mLineContainer'", FrameLayout.class);
    target.mTableContainer = Utils.findRequiredViewAsType(source, R.id.ai_statistic_table_container, "field 'mTableContainer'", FrameLayout.class);
    target.mPieContainer = Utils.findRequiredViewAsType(source, R.id.ai_statistic_pie_container, "field 'mPieContainer'", FrameLayout.class);
    target.mDetailContainer = Utils.findRequiredViewAsType(source, R.id.ai_statistic_detail_container, "field 'mDetailContainer'", FrameLayout.class);
    target.mSwitchMenu = Utils.findRequiredViewAsType(source, R.id.switch_menu, "field 'mSwitchMenu'", SwitchMultiButton.class);
    target.mBottomTips = Utils.findRequiredViewAsType(source, R.id.ai_statistic_bottom_tips, "field 'mBottomTips'", TextView.class);
    target.mStateContainer = Utils.findRequiredViewAsType(source, R.id.ai_statistic_state_container, "field 'mStateContainer'", FrameLayout.class);
    target.mScrollerContainer = Utils.findRequiredViewAsType(source, R.id.ai_statistic_scroller_container, "field 'mScrollerContainer'", NestedScrollView.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AiStatisticActivity target = this.target;
    // A second unbind throws instead of failing silently, because target is cleared before the
    // fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so any code that touches them later gets a
    // NullPointerException.
    target.mLineContainer = null;
    target.mTableContainer = null;
    target.mPieContainer = null;
    target.mDetailContainer = null;
    target.mSwitchMenu = null;
    target.mBottomTips = null;
    target.mStateContainer = null;
    target.mScrollerContainer = null;
    target.toolbarLayout = null;
    target.appBarLayout = null;
  }
}
