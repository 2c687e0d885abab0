/*
 * Connects DeviceSettingActivity to the views of its settings layout. The constructor looks up
 * each row by id, casts it to ConfigItemLayout, TextView or ProgressBar and stores it in the
 * activity's field. For clickable rows it also keeps the view in one of the numbered view fields
 * and attaches a debounced click listener that calls the matching activity method. unbind reverses
 * both steps, nulling the activity fields and detaching every stored listener, and it can succeed
 * only once per binding.
 */
package com.talririo.smartcall.activity.video.setting;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.ConfigItemLayout;

public class DeviceSettingActivity_ViewBinding implements Unbinder {
  private DeviceSettingActivity target;

  /**
   * Each numbered view field holds a view that has a click listener, so unbind can detach it
   * later. Rows bound without listeners are not kept here.
   */
  private View view2131624791;

  private View view2131624792;

  private View view2131624793;

  private View view2131624794;

  private View view2131624800;

  private View view2131624803;

  private View view2131624804;

  private View view2131624807;

  private View view2131624808;

  private View view2131624812;

  private View view2131624818;

  private View view2131624820;

  private View view2131624843;

  private View view2131624846;

  private View view2131296617;

  @UiThread
  public DeviceSettingActivity_ViewBinding(DeviceSettingActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set or the lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceSettingActivity_ViewBinding(final DeviceSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error quoting this description if the id is missing, and
    // castView fails if the view is not a ConfigItemLayout. Every id bound here must therefore
    // exist in the layout with that type.
    view = Utils.findRequiredView(source, R.id.ly_alias, "field 'lyAlias' and method 'modifyAlias'");
    target.lyAlias = Utils.castView(view, R.id.ly_alias, "field 'lyAlias'", ConfigItemLayout.class);
    view2131624791 = view;
    // The debouncing listener ignores further clicks until the current one has been processed, so
    // a fast double tap reaches modifyAlias once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyAlias();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_scene, "field 'lyScene' and method 'modifyScene'");
    target.lyScene = Utils.castView(view, R.id.ly_scene, "field 'lyScene'", ConfigItemLayout.class);
    view2131624792 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyScene();
      }
    });
    // Same pattern as the alias row: look up, cast, remember the view for unbind, then forward
    // clicks, here to devInfo.
    view = Utils.findRequiredView(source, R.id.ly_devinfo, "field 'lyDevInfo' and method 'devInfo'");
    target.lyDevInfo = Utils.castView(view, R.id.ly_devinfo, "field 'lyDevInfo'", ConfigItemLayout.class);
    view2131624793 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.devInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_wifi, "field 'lyWifi' and method 'devWifi'");
    target.lyWifi = Utils.castView(view, R.id.ly_wifi, "field 'lyWifi'", ConfigItemLayout.class);
    view2131624794 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.devWifi();
      }
    });
    // The mobile and wired rows and the network tip are display-only. They get fields but no
    // listener, so none of them is among the numbered view fields.
    target.lyMobile = Utils.findRequiredViewAsType(source, R.id.ly_mobile, "field 'lyMobile'", ConfigItemLayout.class);
    target.lyWired = Utils.findRequiredViewAsType(source, R.id.ly_wired, "field 'lyWired'", ConfigItemLayout.class);
    target.tvNetTip = Utils.findRequiredViewAsType(source, R.id.tv_net_tip, "field 'tvNetTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ly_auto_record, "field 'lyAutoRecord' and method 'modifyRecordType'");
    target.lyAutoRecord = Utils.castView(view, R.id.ly_auto_record, "field 'lyAutoRecord'", ConfigItemLayout.class);
    view2131624800 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyRecordType();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_cloud, "field 'lyCloud' and method 'openCloudService'");
    target.lyCloud = Utils.castView(view, R.id.ly_cloud, "field 'lyCloud'", ConfigItemLayout.class);
    view2131624803 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openCloudService();
      }
    });
    // The SD card row forwards clicks to openSdcardInfo, while its tip text just below is bound
    // only as a plain field.
    view = Utils.findRequiredView(source, R.id.ly_sdcard, "field 'lySDCard' and method 'openSdcardInfo'");
    target.lySDCard = Utils.castView(view, R.id.ly_sdcard, "field 'lySDCard'", ConfigItemLayout.class);
    view2131624804 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSdcardInfo();
      }
    });
    target.sdcardTip = Utils.findRequiredViewAsType(source, R.id.tv_sdcard_tip, "field 'sdcardTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ly_perspective, "field 'lyPerspective' and method 'modifyPerspective'");
    target.lyPerspective = Utils.castView(view, R.id.ly_perspective, "field 'lyPerspective'", ConfigItemLayout.class);
    view2131624807 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyPerspective();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_direction, "field 'lyDirection' and method 'modifyDirection'");
    target.lyDirection = Utils.castView(view, R.id.ly_direction, "field 'lyDirection'", ConfigItemLayout.class);
    view2131624808 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyDirection();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_timezone, "field 'lyTimezone' and method 'modifyTimezone'");
    target.lyTimezone = Utils.castView(view, R.id.ly_timezone, "field 'lyTimezone'", ConfigItemLayout.class);
    view2131624812 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyTimezone();
      }
    });
    // LED, voltage, the voltage tip and the SD card loading ProgressBar are bound without
    // listeners.
    target.lyLed = Utils.findRequiredViewAsType(source, R.id.ly_led, "field 'lyLed'", ConfigItemLayout.class);
    target.lyVoltage = Utils.findRequiredViewAsType(source, R.id.ly_voltage, "field 'lyVoltage'", ConfigItemLayout.class);
    target.tvVoltageTip = Utils.findRequiredViewAsType(source, R.id.tv_voltage_tip, "field 'tvVoltageTip'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.init_sdcard_loading, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.ly_infrared, "field 'lyInfrared' and method 'changeInfraredType'");
    target.lyInfrared = Utils.castView(view, R.id.ly_infrared, "field 'lyInfrared'", ConfigItemLayout.class);
    view2131624818 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeInfraredType();
      }
    });
    // The two chat-related rows only get fields; neither has a click method bound here.
    target.wechatRecv = Utils.findRequiredViewAsType(source, R.id.cil_wechat_recv, "field 'wechatRecv'", ConfigItemLayout.class);
    target.changeWechat = Utils.findRequiredViewAsType(source, R.id.cil_change_wechat, "field 'changeWechat'", ConfigItemLayout.class);
    // shaking_speed and the two temperature rows follow the clickable pattern and forward to
    // modifyShakingSpeed, temperaturePush and temperatureRange.
    view = Utils.findRequiredView(source, R.id.shaking_speed, "field 'shakingSpeed' and method 'modifyShakingSpeed'");
    target.shakingSpeed = Utils.castView(view, R.id.shaking_speed, "field 'shakingSpeed'", ConfigItemLayout.class);
    view2131624820 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyShakingSpeed();
      }
    });
    view = Utils.findRequiredView(source, R.id.temperature_push_type, "field 'temperaturePushTypeView' and method 'temperaturePush'");
    target.temperaturePushTypeView = Utils.castView(view, R.id.temperature_push_type, "field 'temperaturePushTypeView'", ConfigItemLayout.class);
    view2131624843 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.temperaturePush();
      }
    });
    view = Utils.findRequiredView(source, R.id.temperature_range, "field 'temperatureRangeView' and method 'temperatureRange'");
    target.temperatureRangeView = Utils.castView(view, R.id.temperature_range, "field 'temperatureRangeView'", ConfigItemLayout.class);
    view2131624846 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.temperatureRange();
      }
    });
    // The delete control gets a listener but no activity field, so unbind only detaches its
    // listener.
    view = Utils.findRequiredView(source, R.id.delete_device, "method 'delDevice'");
    view2131296617 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delDevice();
      }
    });
  }

  /**
   * Clears the activity fields first and then every stored listener. All fifteen numbered view
   * fields are dereferenced here, and the constructor assigns each of them before it returns.
   */
  @Override
  @CallSuper
  public void unbind() {
    DeviceSettingActivity target = this.target;
    // Calling unbind twice throws, because target is set to null before any field is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields releases the activity's references to the layout's views.
    target.lyAlias = null;
    target.lyScene = null;
    target.lyDevInfo = null;
    target.lyWifi = null;
    target.lyMobile = null;
    target.lyWired = null;
    target.tvNetTip = null;
    target.lyAutoRecord = null;
    target.lyCloud = null;
    target.lySDCard = null;
    target.sdcardTip = null;
    target.lyPerspective = null;
    target.lyDirection = null;
    target.lyTimezone = null;
    target.lyLed = null;
    target.lyVoltage = null;
    target.tvVoltageTip = null;
    target.progressBar = null;
    target.lyInfrared = null;
    target.wechatRecv = null;
    target.changeWechat = null;
    target.shakingSpeed = null;
    target.temperaturePushTypeView = null;
    target.temperatureRangeView = null;

    // Removing each listener detaches the anonymous listener, which holds the final target, from
    // the view; the stored view reference is then released.
    view2131624791.setOnClickListener(null);
    view2131624791 = null;
    view2131624792.setOnClickListener(null);
    view2131624792 = null;
    view2131624793.setOnClickListener(null);
    view2131624793 = null;
    view2131624794.setOnClickListener(null);
    view2131624794 = null;
    view2131624800.setOnClickListener(null);
    view2131624800 = null;
    view2131624803.setOnClickListener(null);
    view2131624803 = null;
    view2131624804.setOnClickListener(null);
    view2131624804 = null;
    view2131624807.setOnClickListener(null);
    view2131624807 = null;
    view2131624808.setOnClickListener(null);
    view2131624808 = null;
    view2131624812.setOnClickListener(null);
    view2131624812 = null;
    view2131624818.setOnClickListener(null);
    view2131624818 = null;
    view2131624820.setOnClickListener(null);
    view2131624820 = null;
    view2131624843.setOnClickListener(null);
    view2131624843 = null;
    view2131624846.setOnClickListener(null);
    view2131624846 = null;
    view2131296617.setOnClickListener(null);
    view2131296617 = null;
  }
}
