/*
 * Binds the toolbar and the seven info rows of the device detail screen to the activity fields by
 * id, searching the given root view. No click listeners are installed. unbind clears the fields
 * once, and a second call throws.
 */
package com.talririo.smartcall.activity.video;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.ConfigItemLayout;
import com.talririo.smartcall.widget.CustomToolbar;

public class TOCODeviceInfoDetailActivity_ViewBinding implements Unbinder {
  private TOCODeviceInfoDetailActivity target;

  @UiThread
  public TOCODeviceInfoDetailActivity_ViewBinding(TOCODeviceInfoDetailActivity target) {
    // Uses the decor view as root, so this must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TOCODeviceInfoDetailActivity_ViewBinding(TOCODeviceInfoDetailActivity target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if the id is missing or has the wrong type,
    // so a layout change surfaces here at bind time.
    target.mCustomToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mCustomToolbar'", CustomToolbar.class);
    target.mItemInfoName = Utils.findRequiredViewAsType(source, R.id.item_info_name, "field 'mItemInfoName'", ConfigItemLayout.class);
    target.mItemInfoSN = Utils.findRequiredViewAsType(source, R.id.item_info_sn, "field 'mItemInfoSN'", ConfigItemLayout.class);
    target.mItemInfoDidNumber = Utils.findRequiredViewAsType(source, R.id.item_info_did_number, "field 'mItemInfoDidNumber'", ConfigItemLayout.class);
    target.mItemInfoMac = Utils.findRequiredViewAsType(source, R.id.item_info_mac, "field 'mItemInfoMac'", ConfigItemLayout.class);
    target.mItemInfoMcu = Utils.findRequiredViewAsType(source, R.id.item_info_mcu, "field 'mItemInfoMcu'", ConfigItemLayout.class);
    target.mItemInfoFirmwareNumber = Utils.findRequiredViewAsType(source, R.id.item_info_firmware_number, "field 'mItemInfoFirmwareNumber'", ConfigItemLayout.class);
    target.mItemInfoBattery = Utils.findRequiredViewAsType(source, R.id.item_info_battery, "field 'mItemInfoBattery'", ConfigItemLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TOCODeviceInfoDetailActivity target = this.target;
    // A second unbind is rejected with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the activity stops referring to its views after unbinding.
    target.mCustomToolbar = null;
    target.mItemInfoName = null;
    target.mItemInfoSN = null;
    target.mItemInfoDidNumber = null;
    target.mItemInfoMac = null;
    target.mItemInfoMcu = null;
    target.mItemInfoFirmwareNumber = null;
    target.mItemInfoBattery = null;
  }
}
