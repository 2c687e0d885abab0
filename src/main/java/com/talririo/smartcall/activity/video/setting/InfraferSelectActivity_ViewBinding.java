/*
 * Binds the activity's views by hand. It looks up the three rows under a root view, sends their
 * clicks to onCheckType and fills the activity's items list. unbind reverses all of this. A lookup
 * fails if an id is missing, so binding has to happen after the layout has been set.
 */
package com.talririo.smartcall.activity.video.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.ConfigItemLayout;

public class InfraferSelectActivity_ViewBinding implements Unbinder {
  private InfraferSelectActivity target;

  private View cilAutoView;
  private View cilOpenView;
  private View cilCloseView;

  @UiThread
  public InfraferSelectActivity_ViewBinding(InfraferSelectActivity target) {
    // This constructor uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InfraferSelectActivity_ViewBinding(final InfraferSelectActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cil_auto, "method 'onCheckType'");
    cilAutoView = view;
    // The debouncing listener drops a click that comes in while an earlier one is still being
    // handled, so a double tap calls onCheckType only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cil_open, "method 'onCheckType'");
    cilOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cil_close, "method 'onCheckType'");
    cilCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckType(p0);
      }
    });
    // Listeners are registered in the order auto, open, close, but the list must keep the order
    // auto, close, open so that it matches the indices the activity assigns.
    target.items = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.cil_auto, "field 'items'", ConfigItemLayout.class),
        Utils.findRequiredViewAsType(source, R.id.cil_close, "field 'items'", ConfigItemLayout.class),
        Utils.findRequiredViewAsType(source, R.id.cil_open, "field 'items'", ConfigItemLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    InfraferSelectActivity target = this.target;
    // A second call throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.items = null;

    // Removing the listeners stops the views from keeping references to the activity after
    // unbinding.
    cilAutoView.setOnClickListener(null);
    cilAutoView = null;
    cilOpenView.setOnClickListener(null);
    cilOpenView = null;
    cilCloseView.setOnClickListener(null);
    cilCloseView = null;
  }
}
