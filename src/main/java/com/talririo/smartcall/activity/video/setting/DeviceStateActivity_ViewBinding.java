/*
 * Binds the views of a device information screen to fields of a DeviceStateActivity and routes
 * clicks on the firmware upgrade item to the activity's upgradeDeviceFirmware method. The
 * constructor looks up each view by resource id under the given root and stores it on the target.
 * A missing view or one of the wrong type makes the lookup fail. unbind later clears those fields
 * and the click listener, so it must follow construction and can succeed only once per binding.
 */
package com.talririo.smartcall.activity.video.setting;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.ConfigItemLayout;

public class DeviceStateActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets this to null, which marks the binding as
   * cleared.
   */
  private DeviceStateActivity target;

  /**
   * Holds the firmware upgrade view so unbind can still detach its click listener after the
   * activity's fields are nulled.
   */
  private View view7f09028c;

  @UiThread
  public DeviceStateActivity_ViewBinding(DeviceStateActivity target) {
    // Uses the window's decor view as the root, so every id below is searched for across the whole
    // window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceStateActivity_ViewBinding(final DeviceStateActivity target, View source) {
    this.target = target;

    View view;
    target.ilName = Utils.findRequiredViewAsType(source, R.id.item_info_name, "field 'ilName'", ConfigItemLayout.class);
    target.ilModel = Utils.findRequiredViewAsType(source, R.id.item_info_model, "field 'ilModel'", ConfigItemLayout.class);
    target.ilSn = Utils.findRequiredViewAsType(source, R.id.item_info_sn, "field 'ilSn'", ConfigItemLayout.class);
    target.ilMac = Utils.findRequiredViewAsType(source, R.id.item_info_mac, "field 'ilMac'", ConfigItemLayout.class);
    target.ilSysVersion = Utils.findRequiredViewAsType(source, R.id.item_info_sys_version, "field 'ilSysVersion'", ConfigItemLayout.class);
    target.ilVersion = Utils.findRequiredViewAsType(source, R.id.item_info_version, "field 'ilVersion'", ConfigItemLayout.class);
    target.ilWifi = Utils.findRequiredViewAsType(source, R.id.item_info_wifi, "field 'ilWifi'", ConfigItemLayout.class);
    target.ilMobile = Utils.findRequiredViewAsType(source, R.id.item_info_mobile, "field 'ilMobile'", ConfigItemLayout.class);
    target.ilWired = Utils.findRequiredViewAsType(source, R.id.item_info_wired, "field 'ilWired'", ConfigItemLayout.class);
    target.ilSdcard = Utils.findRequiredViewAsType(source, R.id.item_info_sdcard, "field 'ilSdcard'", ConfigItemLayout.class);
    target.ilBattery = Utils.findRequiredViewAsType(source, R.id.item_info_battery, "field 'ilBattery'", ConfigItemLayout.class);
    target.ilRun = Utils.findRequiredViewAsType(source, R.id.item_info_run, "field 'ilRun'", ConfigItemLayout.class);
    // Fetched as a plain View first because the same view both fills ilFirmwareUpgrade and
    // receives the click listener.
    view = Utils.findRequiredView(source, R.id.item_info_firmware_upgrade, "field 'ilFirmwareUpgrade' and method 'upgradeDeviceFirmware'");
    target.ilFirmwareUpgrade = Utils.castView(view, R.id.item_info_firmware_upgrade, "field 'ilFirmwareUpgrade'", ConfigItemLayout.class);
    view7f09028c = view;
    // The debouncing listener guards against rapid repeated taps calling upgradeDeviceFirmware
    // more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.upgradeDeviceFirmware();
      }
    });
    target.llFirmwareUpgradeContainer = Utils.findRequiredViewAsType(source, R.id.device_firmware_upgrade_container, "field 'llFirmwareUpgradeContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceStateActivity target = this.target;
    // A second unbind call throws here instead of clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ilName = null;
    target.ilModel = null;
    target.ilSn = null;
    target.ilMac = null;
    target.ilSysVersion = null;
    target.ilVersion = null;
    target.ilWifi = null;
    target.ilMobile = null;
    target.ilWired = null;
    target.ilSdcard = null;
    target.ilBattery = null;
    target.ilRun = null;
    target.ilFirmwareUpgrade = null;
    target.llFirmwareUpgradeContainer = null;

    // Detaching the listener drops the view's reference to the anonymous listener, which captures
    // the activity.
    view7f09028c.setOnClickListener(null);
    view7f09028c = null;
  }
}
