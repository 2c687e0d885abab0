/*
 * Connects the detail, delete and cancel views of an AiMenuPopFragment layout to its click
 * handlers, and removes them again on unbind. Each listener is a DebouncingOnClickListener, which
 * drops clicks that arrive too soon after another. The views are kept in fields only so that
 * unbind can clear their listeners.
 */
package com.talririo.smartcall.activity.message;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

public class AiMenuPopFragment_ViewBinding implements Unbinder {
  private AiMenuPopFragment target;

  private View view7f090175;

  private View view7f090167;

  private View view7f0900e7;

  @UiThread
  public AiMenuPopFragment_ViewBinding(final AiMenuPopFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the inflated layout, naming in its
    // message the method the view was needed for.
    view = Utils.findRequiredView(source, R.id.detail, "method 'onDetailClicked'");
    view7f090175 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDetailClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "method 'onDeleteClicked'");
    view7f090167 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onCancelClicked'");
    view7f0900e7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws instead of passing silently; clearing target and the listeners
    // releases the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f090175.setOnClickListener(null);
    view7f090175 = null;
    view7f090167.setOnClickListener(null);
    view7f090167 = null;
    view7f0900e7.setOnClickListener(null);
    view7f0900e7 = null;
  }
}
