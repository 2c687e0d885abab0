/*
 * Binds the nine view fields of a DownloadManageAdapter.ViewHolder to the views of one row layout
 * by id, and clears them again on unbind. The constructor does every lookup at once on the UI
 * thread. unbind may run only once per binding, and after it the holder's view fields are all
 * null.
 */
package com.talririo.smartcall.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.NumberProgressBar;

public class DownloadManageAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; unbind sets it to null, which marks this binding as cleared.
   */
  private DownloadManageAdapter.ViewHolder target;

  @UiThread
  public DownloadManageAdapter$ViewHolder_ViewBinding(DownloadManageAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the given class.
    // The quoted field name is used in that error message.
    target.mVedioBackgroud = Utils.findRequiredViewAsType(source, R.id.item_vedio_image_icon, "field 'mVedioBackgroud'", ImageView.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.item_vedio_layout_progress, "field 'mProgressLayout'", RelativeLayout.class);
    target.mVedioDownloadProgressBar = Utils.findRequiredViewAsType(source, R.id.item_vedio_number_progressbar, "field 'mVedioDownloadProgressBar'", NumberProgressBar.class);
    target.mVedioProgressState = Utils.findRequiredViewAsType(source, R.id.item_vedio_progress_state, "field 'mVedioProgressState'", TextView.class);
    target.mVedioProgressRate = Utils.findRequiredViewAsType(source, R.id.item_vedio_progress_rate, "field 'mVedioProgressRate'", TextView.class);
    target.mVedioDownloadButton = Utils.findRequiredViewAsType(source, R.id.item_vedio_text_button_download, "field 'mVedioDownloadButton'", TextView.class);
    target.mVedioDes = Utils.findRequiredViewAsType(source, R.id.item_vedio_des, "field 'mVedioDes'", TextView.class);
    target.mVedioDataPoint = Utils.findRequiredViewAsType(source, R.id.item_vedio_datapoint, "field 'mVedioDataPoint'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.vedio_select, "field 'mCheckBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadManageAdapter.ViewHolder target = this.target;
    // A second unbind finds target null and throws instead of clearing nothing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so this binding no longer holds the holder even though
    // the local copy is used below.
    this.target = null;

    target.mVedioBackgroud = null;
    target.mProgressLayout = null;
    target.mVedioDownloadProgressBar = null;
    target.mVedioProgressState = null;
    target.mVedioProgressRate = null;
    target.mVedioDownloadButton = null;
    target.mVedioDes = null;
    target.mVedioDataPoint = null;
    target.mCheckBox = null;
  }
}
