/*
 * Connects an EditFaceNameFragment to its inflated layout. It writes the title, right button, name
 * field and title background views into the fragment's fields. It attaches debounced click
 * listeners that call sureEditPersonName for the right button and onBackViewClicked for the back
 * icon. unbind clears the fields and both listeners and may run only once.
 */
package com.talririo.smartcall.activity.ai;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.EditDelText;

public class EditFaceNameFragment_ViewBinding implements Unbinder {
  private EditFaceNameFragment target;

  private View rightButtonView;
  private View backButtonView;

  @UiThread
  public EditFaceNameFragment_ViewBinding(final EditFaceNameFragment target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleView'", TextView.class);
    // The right button is both a bound field and a click target, so the same view is found once
    // and used for both.
    view = Utils.findRequiredView(source, R.id.right_btn, "field 'rightButton' and method 'sureEditPersonName'");
    target.rightButton = Utils.castView(view, R.id.right_btn, "field 'rightButton'", TextView.class);
    rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sureEditPersonName();
      }
    });
    target.editDelText = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'editDelText'", EditDelText.class);
    target.mTitleBackground = Utils.findRequiredViewAsType(source, R.id.title_background, "field 'mTitleBackground'", ImageView.class);
    // The back icon has no field in the fragment; its view is kept in backButtonView only so that
    // unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.ico_back, "method 'onBackViewClicked'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is nulled first, so any later unbind call fails at the null check.
    final EditFaceNameFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.titleView = null;
    target.rightButton = null;
    target.editDelText = null;
    target.mTitleBackground = null;

    // Removing the listeners drops their references to the fragment, so the views no longer keep
    // it alive.
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
