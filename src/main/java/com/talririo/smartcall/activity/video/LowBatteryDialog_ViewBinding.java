/*
 * Finds the ok and close views under source and gives each one a debounced click listener that
 * calls clickOK or clickClose on the dialog. The views are kept in view7f0903d2 and view7f090116
 * so that unbind can detach them later.
 */
package com.talririo.smartcall.activity.video;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

public class LowBatteryDialog_ViewBinding implements Unbinder {
  private LowBatteryDialog target;

  private View view7f0903d2;

  private View view7f090116;

  @UiThread
  public LowBatteryDialog_ViewBinding(LowBatteryDialog target, View source) {
    this.target = target;

    View view;
    // A missing view throws, and the quoted string names the handler method in the error.
    view = Utils.findRequiredView(source, R.id.ok, "method 'clickOK'");
    view7f0903d2 = view;
    // The debouncing wrapper ignores quick repeat taps, so dismiss and the listener run once per
    // burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickOK(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'clickClose'");
    view7f090116 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClose(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners drops the anonymous classes' references to the dialog, so it can be
    // freed.
    view7f0903d2.setOnClickListener(null);
    view7f0903d2 = null;
    view7f090116.setOnClickListener(null);
    view7f090116 = null;
  }
}
