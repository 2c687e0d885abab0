/*
 * Finds the icon, name text and clickable layout for a person row in the generic adapter. The ids
 * are the device row ids, because person rows inflate the device item layout. Calling unbind later
 * clears those fields and the stored holder reference.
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

public class SearchResultAdapters$PersonItemHolder_ViewBinding implements Unbinder {
  private SearchResultAdapters.PersonItemHolder target;

  @UiThread
  public SearchResultAdapters$PersonItemHolder_ViewBinding(SearchResultAdapters.PersonItemHolder target,
      View source) {
    this.target = target;

    // The field names follow the device layout even though the holder shows a person's face and
    // name.
    target.deviceIcon = Utils.findRequiredViewAsType(source, R.id.device_icon, "field 'deviceIcon'", ImageView.class);
    target.deviceAlice = Utils.findRequiredViewAsType(source, R.id.device_alice, "field 'deviceAlice'", TextView.class);
    target.deviceItemLayout = Utils.findRequiredViewAsType(source, R.id.device_item_layout, "field 'deviceItemLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultAdapters.PersonItemHolder target = this.target;
    // Throws on a second call because the holder reference is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceIcon = null;
    target.deviceAlice = null;
    target.deviceItemLayout = null;
  }
}
