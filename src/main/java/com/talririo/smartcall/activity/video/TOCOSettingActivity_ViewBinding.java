/*
 * Connects the device settings screen's views to fields on TOCOSettingActivity and routes taps on
 * seven of its views to the activity's handler methods. The constructor looks up every view by id
 * under a root view, so it must run on the UI thread after the activity's layout is in place.
 * Seven click views are kept here only so that unbind can later detach their listeners. unbind
 * clears the activity's view fields and those listeners, and it may be called only once per
 * binding.
 */
package com.talririo.smartcall.activity.video;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.ConfigItemLayout;
import com.talririo.smartcall.widget.CustomToolbar;

public class TOCOSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is how unbind detects a second call.
   */
  private TOCOSettingActivity target;

  /**
   * Each of these seven fields holds a view that was given a click listener, so unbind can remove
   * it.
   */
  private View sceneClickView;

  private View devInfoClickView;

  private View autoRecordClickView;

  private View sdcardClickView;

  private View directionClickView;

  private View timezoneClickView;

  private View deleteDeviceClickView;

  @UiThread
  public TOCOSettingActivity_ViewBinding(TOCOSettingActivity target) {
    // Uses the window's decor view as the search root, so ids anywhere in the activity's window
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TOCOSettingActivity_ViewBinding(final TOCOSettingActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredViewAsType throws if the id is absent or the view is not of the
    // given class; the quoted text names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolbar.class);
    target.mAliasConfigItemLayout = Utils.findRequiredViewAsType(source, R.id.ly_alias, "field 'mAliasConfigItemLayout'", ConfigItemLayout.class);
    // One lookup serves both the field and the click handler; castView then checks the view's type
    // before it is stored on the activity.
    view = Utils.findRequiredView(source, R.id.ly_scene, "field 'mSceneConfigItemLayout' and method 'onSelectSceneClicked'");
    target.mSceneConfigItemLayout = Utils.castView(view, R.id.ly_scene, "field 'mSceneConfigItemLayout'", ConfigItemLayout.class);
    sceneClickView = view;
    // ButterKnife's DebouncingOnClickListener ignores repeated taps that arrive in quick
    // succession, so the handler is not started twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSelectSceneClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_devinfo, "field 'mDeviceInfoConfigLayout' and method 'onDevInfoClicked'");
    target.mDeviceInfoConfigLayout = Utils.castView(view, R.id.ly_devinfo, "field 'mDeviceInfoConfigLayout'", ConfigItemLayout.class);
    devInfoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDevInfoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_auto_record, "field 'mAutoRecordConfigLayout' and method 'onAutoRecordClicked'");
    target.mAutoRecordConfigLayout = Utils.castView(view, R.id.ly_auto_record, "field 'mAutoRecordConfigLayout'", ConfigItemLayout.class);
    autoRecordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAutoRecordClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_sdcard, "field 'mSdcardConfigLayout' and method 'openSdcardInfo'");
    target.mSdcardConfigLayout = Utils.castView(view, R.id.ly_sdcard, "field 'mSdcardConfigLayout'", ConfigItemLayout.class);
    sdcardClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openSdcardInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_direction, "field 'mDirectionConfigLayout' and method 'modifyDirection'");
    target.mDirectionConfigLayout = Utils.castView(view, R.id.ly_direction, "field 'mDirectionConfigLayout'", ConfigItemLayout.class);
    directionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.modifyDirection();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_timezone, "field 'mTimezoneConfigLayout' and method 'modifyTimezone'");
    target.mTimezoneConfigLayout = Utils.castView(view, R.id.ly_timezone, "field 'mTimezoneConfigLayout'", ConfigItemLayout.class);
    timezoneClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.modifyTimezone();
      }
    });
    // These five views are bound only as fields and get no listener, so unbind only nulls them and
    // keeps no reference to them here.
    target.mInfraredConfigLayout = Utils.findRequiredViewAsType(source, R.id.ly_infrared, "field 'mInfraredConfigLayout'", ConfigItemLayout.class);
    target.mRedConfigLayout = Utils.findRequiredViewAsType(source, R.id.ly_led, "field 'mRedConfigLayout'", ConfigItemLayout.class);
    target.mVoltageConfigLayout = Utils.findRequiredViewAsType(source, R.id.ly_voltage, "field 'mVoltageConfigLayout'", ConfigItemLayout.class);
    target.mSdcardLoadingBar = Utils.findRequiredViewAsType(source, R.id.init_sdcard_loading, "field 'mSdcardLoadingBar'", ProgressBar.class);
    target.m110vVoltage = Utils.findRequiredViewAsType(source, R.id.ly_110v, "field 'm110vVoltage'", ConfigItemLayout.class);
    // The delete button gets a click handler but no field on the activity, so it is looked up with
    // findRequiredView alone.
    view = Utils.findRequiredView(source, R.id.delete_device, "method 'onDeleteDeviceClicked'");
    deleteDeviceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDeleteDeviceClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TOCOSettingActivity target = this.target;
    // A second unbind on the same binding throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a later call to unbind fails the check above.
    this.target = null;

    target.mToolbar = null;
    target.mAliasConfigItemLayout = null;
    target.mSceneConfigItemLayout = null;
    target.mDeviceInfoConfigLayout = null;
    target.mAutoRecordConfigLayout = null;
    target.mSdcardConfigLayout = null;
    target.mDirectionConfigLayout = null;
    target.mTimezoneConfigLayout = null;
    target.mInfraredConfigLayout = null;
    target.mRedConfigLayout = null;
    target.mVoltageConfigLayout = null;
    target.mSdcardLoadingBar = null;
    target.m110vVoltage = null;

    // The anonymous listeners capture the activity, so detaching them stops the views from holding
    // it after unbind.
    sceneClickView.setOnClickListener(null);
    sceneClickView = null;
    devInfoClickView.setOnClickListener(null);
    devInfoClickView = null;
    autoRecordClickView.setOnClickListener(null);
    autoRecordClickView = null;
    sdcardClickView.setOnClickListener(null);
    sdcardClickView = null;
    directionClickView.setOnClickListener(null);
    directionClickView = null;
    timezoneClickView.setOnClickListener(null);
    timezoneClickView = null;
    deleteDeviceClickView.setOnClickListener(null);
    deleteDeviceClickView = null;
  }
}
