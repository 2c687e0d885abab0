/*
 * Assigns TOCOSafeSettingActivity's toolbar and two config rows from its view tree, and sends
 * clicks on the sensitivity row to onSensitivityClicked. unbind reverses both steps.
 */
package com.talririo.smartcall.activity.video;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.ConfigItemLayout;
import com.talririo.smartcall.widget.CustomToolbar;

public class TOCOSafeSettingActivity_ViewBinding implements Unbinder {
  private TOCOSafeSettingActivity target;

  /**
   * Keeps the clickable row so unbind can remove its listener.
   */
  private View view7f0902ac;

  @UiThread
  public TOCOSafeSettingActivity_ViewBinding(TOCOSafeSettingActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TOCOSafeSettingActivity_ViewBinding(final TOCOSafeSettingActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolbar.class);
    target.mAlarmConfigLayout = Utils.findRequiredViewAsType(source, R.id.item_alarm, "field 'mAlarmConfigLayout'", ConfigItemLayout.class);
    // A single lookup of item_sensitivity serves both as the field and as the click target.
    view = Utils.findRequiredView(source, R.id.item_sensitivity, "field 'mSensitivityConfigLayout' and method 'onSensitivityClicked'");
    target.mSensitivityConfigLayout = Utils.castView(view, R.id.item_sensitivity, "field 'mSensitivityConfigLayout'", ConfigItemLayout.class);
    view7f0902ac = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap opens SensitiveActivity
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSensitivityClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TOCOSafeSettingActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mAlarmConfigLayout = null;
    target.mSensitivityConfigLayout = null;

    view7f0902ac.setOnClickListener(null);
    view7f0902ac = null;
  }
}
