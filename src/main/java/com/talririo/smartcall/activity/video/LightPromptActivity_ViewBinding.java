/*
 * Finds the activity's ExpandableListView and sets its lv field, then clears that field through
 * the Unbinder contract. The one-argument constructor searches from the window's decor view.
 */
package com.talririo.smartcall.activity.video;

import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

public class LightPromptActivity_ViewBinding implements Unbinder {
  private LightPromptActivity target;

  @UiThread
  public LightPromptActivity_ViewBinding(LightPromptActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LightPromptActivity_ViewBinding(LightPromptActivity target, View source) {
    this.target = target;

    // This throws if the view is missing or is the wrong type. The quoted string names the field
    // in the error.
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv_light, "field 'lv'", ExpandableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LightPromptActivity target = this.target;
    // unbind works only once, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv = null;
  }
}
