/*
 * Finds the scene row's icon, name text, device-count text and clickable layout inside an inflated
 * item view and stores them in the holder's fields. Calling unbind later sets all four fields, and
 * the stored holder, back to null.
 */
package com.talririo.smartcall.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

public class SearchResultAdapter$SceneItemHolder_ViewBinding implements Unbinder {
  private SearchResultAdapter.SceneItemHolder target;

  @UiThread
  public SearchResultAdapter$SceneItemHolder_ViewBinding(SearchResultAdapter.SceneItemHolder target,
      View source) {
    this.target = target;

    target.sceneIcon = Utils.findRequiredViewAsType(source, R.id.scene_icon, "field 'sceneIcon'", ImageView.class);
    target.sceneName = Utils.findRequiredViewAsType(source, R.id.scene_name, "field 'sceneName'", TextView.class);
    // The device-count text is looked up under the id device_num even though the field is called
    // deviceNumTv. Renaming either side breaks the lookup.
    target.deviceNumTv = Utils.findRequiredViewAsType(source, R.id.device_num, "field 'deviceNumTv'", TextView.class);
    target.sceneItemLayout = Utils.findRequiredViewAsType(source, R.id.scene_item_layout, "field 'sceneItemLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultAdapter.SceneItemHolder target = this.target;
    // The holder reference is cleared before its fields are, so calling unbind again always throws
    // instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sceneIcon = null;
    target.sceneName = null;
    target.deviceNumTv = null;
    target.sceneItemLayout = null;
  }
}
