/*
 * Binds the picture, checkbox and name views of a face row to the holder's fields by id when
 * constructed, and clears them on unbind; unbinding twice throws because the target is dropped the
 * first time.
 */
package com.talririo.smartcall.activity.facemanager;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

public class FaceManagerAdapter$FaceManagerViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; null once unbind has run, which is how a repeated unbind is
   * detected.
   */
  private FaceManagerAdapter.FaceManagerViewHolder target;

  @UiThread
  public FaceManagerAdapter$FaceManagerViewHolder_ViewBinding(
      FaceManagerAdapter.FaceManagerViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if the id is absent from source or
    // the view has another type.
    target.mPictureView = Utils.findRequiredViewAsType(source, R.id.picture, "field 'mPictureView'", ImageView.class);
    target.mCheckbox = Utils.findRequiredViewAsType(source, androidx.appcompat.R.id.checkbox, "field 'mCheckbox'", CheckBox.class);
    target.mNameText = Utils.findRequiredViewAsType(source, com.talririo.jiafeigou.zhongxing.R.id.name, "field 'mNameText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceManagerAdapter.FaceManagerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPictureView = null;
    target.mCheckbox = null;
    target.mNameText = null;
  }
}
