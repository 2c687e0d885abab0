/*
 * ButterKnife binding that finds the device_type_list RecyclerView in the activity's view tree and
 * assigns it to typeList; unbind clears the reference and may be called only once.
 */
package com.talririo.smartcall.activity.add;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

public class AddDevTypeActivity_ViewBinding implements Unbinder {
  private AddDevTypeActivity target;

  @UiThread
  public AddDevTypeActivity_ViewBinding(AddDevTypeActivity target) {
    // Without an explicit source view, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddDevTypeActivity_ViewBinding(AddDevTypeActivity target, View source) {
    this.target = target;

    target.typeList = Utils.findRequiredViewAsType(source, R.id.device_type_list, "field 'typeList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDevTypeActivity target = this.target;
    // A second unbind throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.typeList = null;
  }
}
