/*
 * Binds the settings screen's views to fields of a SettingActivity and clears them again. The
 * constructor looks up each required view by resource id under a root view and casts it to the
 * field's type. unbind then nulls every field, and it works only once.
 */
package com.talririo.smartcall.activity.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.ConfigItemLayout;
import com.talririo.smartcall.widget.SwitchTextButton;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null means the bindings were already cleared.
   */
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole activity window and
    // only succeed after its content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // Throws if the id is absent or the view has another type; the quoted field name appears in
    // that error.
    target.recvPush = Utils.findRequiredViewAsType(source, R.id.recv_push_msg, "field 'recvPush'", ConfigItemLayout.class);
    target.enableVoice = Utils.findRequiredViewAsType(source, R.id.set_vioce, "field 'enableVoice'", ConfigItemLayout.class);
    target.enableVibrate = Utils.findRequiredViewAsType(source, R.id.set_vibrate, "field 'enableVibrate'", ConfigItemLayout.class);
    target.doorbellIncallNotication = Utils.findRequiredViewAsType(source, R.id.doorbell_incall_notification, "field 'doorbellIncallNotication'", ConfigItemLayout.class);
    target.clearCache = Utils.findRequiredViewAsType(source, R.id.clear_cache, "field 'clearCache'", ConfigItemLayout.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ConfigItemLayout.class);
    target.about = Utils.findRequiredViewAsType(source, R.id.about, "field 'about'", ConfigItemLayout.class);
    target.mTempSbtn = Utils.findRequiredViewAsType(source, R.id.temp_sbtn, "field 'mTempSbtn'", SwitchTextButton.class);
    target.tempAbnormal = Utils.findRequiredViewAsType(source, R.id.temperature_abnormal, "field 'tempAbnormal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes any later unbind call fail at the check above.
    this.target = null;

    // Drops the activity's references to the bound views so they are not reached through it after
    // unbinding.
    target.recvPush = null;
    target.enableVoice = null;
    target.enableVibrate = null;
    target.doorbellIncallNotication = null;
    target.clearCache = null;
    target.share = null;
    target.about = null;
    target.mTempSbtn = null;
    target.tempAbnormal = null;
  }
}
