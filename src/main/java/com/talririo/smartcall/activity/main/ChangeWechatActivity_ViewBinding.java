/*
 * Connects ChangeWechatActivity's two rows to its click methods. The constructor finds each view
 * under the given root and attaches a debounced listener that calls change or unbind. It keeps
 * both views so unbind can detach the listeners later.
 */
package com.talririo.smartcall.activity.main;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

public class ChangeWechatActivity_ViewBinding implements Unbinder {
  private ChangeWechatActivity target;

  private View cilUnbindView;

  private View cilChangeView;

  @UiThread
  public ChangeWechatActivity_ViewBinding(ChangeWechatActivity target) {
    // Uses the window's decor view as the root, so the content view has to be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeWechatActivity_ViewBinding(final ChangeWechatActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cil_unbind, "method 'change'");
    cilUnbindView = view;
    // The debouncing listener ignores clicks that arrive right after one is handled, which keeps a
    // double tap from opening two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.change();
      }
    });
    view = Utils.findRequiredView(source, R.id.cil_change, "method 'unbind'");
    cilChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unbind();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    cilUnbindView.setOnClickListener(null);
    cilUnbindView = null;
    cilChangeView.setOnClickListener(null);
    cilChangeView = null;
  }
}
