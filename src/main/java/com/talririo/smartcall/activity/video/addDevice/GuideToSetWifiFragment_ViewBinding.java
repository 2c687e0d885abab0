/*
 * Connects GuideToSetWifiFragment's annotated fields and click methods to views in its layout. The
 * constructor looks up each required view by id and stores it in the fragment. It attaches
 * debounced click listeners that call clickedAddHelp and sure. unbind clears those fields and
 * listeners and can run only once per binding.
 */
package com.talririo.smartcall.activity.video.addDevice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

public class GuideToSetWifiFragment_ViewBinding implements Unbinder {
  private GuideToSetWifiFragment target;

  private View addHelpClickView;

  private View sureClickView;

  @UiThread
  public GuideToSetWifiFragment_ViewBinding(final GuideToSetWifiFragment target, View source) {
    this.target = target;

    View view;
    target.ivWifiStyle = Utils.findRequiredViewAsType(source, R.id.iv_guide_wifi_style, "field 'ivWifiStyle'", ImageView.class);
    target.mSetWiFiTips = Utils.findRequiredViewAsType(source, R.id.set_wifi_tips, "field 'mSetWiFiTips'", TextView.class);
    target.tvStep1 = Utils.findRequiredViewAsType(source, R.id.tv_guide_step_1, "field 'tvStep1'", TextView.class);
    target.tvStep2 = Utils.findRequiredViewAsType(source, R.id.tv_guide_step_2, "field 'tvStep2'", TextView.class);
    // A single lookup serves both the mAddHelp field and its click handler, and the view is kept
    // so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.add_help, "field 'mAddHelp' and method 'clickedAddHelp'");
    target.mAddHelp = Utils.castView(view, R.id.add_help, "field 'mAddHelp'", ImageView.class);
    addHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedAddHelp();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sure, "method 'sure'");
    sureClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sure();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideToSetWifiFragment target = this.target;
    // A second unbind finds target already null and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivWifiStyle = null;
    target.mSetWiFiTips = null;
    target.tvStep1 = null;
    target.tvStep2 = null;
    target.mAddHelp = null;

    // Both listeners are removed so the views no longer hold the fragment after unbinding.
    addHelpClickView.setOnClickListener(null);
    addHelpClickView = null;
    sureClickView.setOnClickListener(null);
    sureClickView = null;
  }
}
