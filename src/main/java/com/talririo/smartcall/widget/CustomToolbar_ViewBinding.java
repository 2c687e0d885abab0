/*
 * Fills CustomToolbar's @BindView fields by looking up each id in a source view and casting it to
 * the field's type, and clears them again on unbind. It is meant to be used once per binding:
 * unbind may run only one time.
 */
package com.talririo.smartcall.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

public class CustomToolbar_ViewBinding implements Unbinder {
  private CustomToolbar target;

  @UiThread
  public CustomToolbar_ViewBinding(CustomToolbar target) {
    this(target, target);
  }

  @UiThread
  public CustomToolbar_ViewBinding(CustomToolbar target, View source) {
    this.target = target;

    // The quoted field name is used only in the exception message when the id is absent or of
    // another type.
    target.mTitleBackground = Utils.findRequiredViewAsType(source, R.id.title_background, "field 'mTitleBackground'", ImageView.class);
    target.mIconBack = Utils.findRequiredViewAsType(source, R.id.ico_back, "field 'mIconBack'", ImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'mTitleView'", TextView.class);
    target.mRightButton = Utils.findRequiredViewAsType(source, R.id.right_btn, "field 'mRightButton'", TextView.class);
    target.mSubTitleView = Utils.findRequiredViewAsType(source, R.id.sub_title_view, "field 'mSubTitleView'", TextView.class);
    target.mRightIcon = Utils.findRequiredViewAsType(source, R.id.right_ico, "field 'mRightIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomToolbar target = this.target;
    // Because target is cleared before the fields, a second unbind finds null and throws instead
    // of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBackground = null;
    target.mIconBack = null;
    target.mTitleView = null;
    target.mRightButton = null;
    target.mSubTitleView = null;
    target.mRightIcon = null;
  }
}
