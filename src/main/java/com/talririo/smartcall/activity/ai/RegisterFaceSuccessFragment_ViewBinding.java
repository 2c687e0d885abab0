/*
 * Attaches RegisterFaceSuccessFragment's root view and routes clicks on its finish and
 * continue-register views to the fragment's finish and registerContinue methods. unbind later
 * removes both listeners and clears the field.
 */
package com.talririo.smartcall.activity.ai;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

public class RegisterFaceSuccessFragment_ViewBinding implements Unbinder {
  private RegisterFaceSuccessFragment target;

  private View finishView;

  private View continueRegisterView;

  @UiThread
  public RegisterFaceSuccessFragment_ViewBinding(final RegisterFaceSuccessFragment target,
      View source) {
    this.target = target;

    View view;
    // Only the root view is stored on the fragment. The two buttons are kept here so that unbind
    // can detach their listeners.
    target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
    view = Utils.findRequiredView(source, R.id.finish, "method 'finish'");
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // DebouncingOnClickListener drops a click that closely follows another, so finish runs
        // once per tap.
        target.finish();
      }
    });
    view = Utils.findRequiredView(source, R.id.continue_register, "method 'registerContinue'");
    continueRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerContinue();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterFaceSuccessFragment target = this.target;
    // A second unbind call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;

    finishView.setOnClickListener(null);
    finishView = null;
    continueRegisterView.setOnClickListener(null);
    continueRegisterView = null;
  }
}
