/*
 * Binds the RecyclerView field of DeviceAIRecognitionActivity from its layout and clears it again
 * on unbind.
 */
package com.talririo.smartcall.activity.video.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

public class DeviceAIRecognitionActivity_ViewBinding implements Unbinder {
  private DeviceAIRecognitionActivity target;

  @UiThread
  public DeviceAIRecognitionActivity_ViewBinding(DeviceAIRecognitionActivity target) {
    // With no explicit source, the whole window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceAIRecognitionActivity_ViewBinding(DeviceAIRecognitionActivity target, View source) {
    this.target = target;

    // Fails with an error naming the field when the view is absent or is not a RecyclerView.
    target.rv_AISelectionList = Utils.findRequiredViewAsType(source, R.id.rv_ai_selection, "field 'rv_AISelectionList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceAIRecognitionActivity target = this.target;
    // A second unbind throws, because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_AISelectionList = null;
  }
}
