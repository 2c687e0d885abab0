/*
 * Binds the go_register view of a GuideDialog layout to its goRegister field and to onViewClicked
 * through a debounced listener, and clears both on unbind.
 */
package com.talririo.smartcall.activity.message;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

public class GuideDialog_ViewBinding implements Unbinder {
  private GuideDialog target;

  private View view7f090229;

  @UiThread
  public GuideDialog_ViewBinding(final GuideDialog target, View source) {
    this.target = target;

    View view;
    // Throws when the layout lacks go_register; castView throws when that view is not a TextView.
    view = Utils.findRequiredView(source, R.id.go_register, "field 'goRegister' and method 'onViewClicked'");
    target.goRegister = Utils.castView(view, R.id.go_register, "field 'goRegister'", TextView.class);
    view7f090229 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws; the local copy lets goRegister be cleared after this.target is
    // nulled.
    GuideDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goRegister = null;

    view7f090229.setOnClickListener(null);
    view7f090229 = null;
  }
}
