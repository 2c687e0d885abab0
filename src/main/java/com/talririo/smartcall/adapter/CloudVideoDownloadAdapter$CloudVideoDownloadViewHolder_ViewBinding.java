/*
 * Wires the row views of a cloud-video download item into the fields of its view holder, then
 * clears them again. The constructor looks up each view by ID in the given row and stores it on
 * the target holder. unbind nulls the same ten fields and drops the holder reference, so calling
 * unbind a second time fails.
 */
package com.talririo.smartcall.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

public class CloudVideoDownloadAdapter$CloudVideoDownloadViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled in. unbind sets it to null, which is how a repeated unbind call
   * is detected.
   */
  private CloudVideoDownloadAdapter.CloudVideoDownloadViewHolder target;

  @UiThread
  public CloudVideoDownloadAdapter$CloudVideoDownloadViewHolder_ViewBinding(
      CloudVideoDownloadAdapter.CloudVideoDownloadViewHolder target, View source) {
    this.target = target;

    // Each lookup is required. findRequiredViewAsType fails if the ID is not in the row, or if the
    // view is not of the named class, and the quoted field name goes into that error.
    target.cloudVideoTitle = Utils.findRequiredViewAsType(source, R.id.cloud_video_title, "field 'cloudVideoTitle'", TextView.class);
    target.cloudVideoSpeed = Utils.findRequiredViewAsType(source, R.id.cloud_video_download_speed, "field 'cloudVideoSpeed'", TextView.class);
    target.cloudVideoProcess = Utils.findRequiredViewAsType(source, R.id.cloud_video_download_process, "field 'cloudVideoProcess'", TextView.class);
    target.cloudVideoProgressBar = Utils.findRequiredViewAsType(source, R.id.cloud_video_download_progress_bar, "field 'cloudVideoProgressBar'", ProgressBar.class);
    target.cloudVideoCheckBox = Utils.findRequiredViewAsType(source, R.id.cloud_video_check_box, "field 'cloudVideoCheckBox'", CheckBox.class);
    target.cloudVideoThumb = Utils.findRequiredViewAsType(source, R.id.cloud_video_thumb, "field 'cloudVideoThumb'", ImageView.class);
    target.cloudVideoRetry = Utils.findRequiredViewAsType(source, R.id.cloud_video_retry, "field 'cloudVideoRetry'", ImageView.class);
    target.cloudVideoPictureContainer = Utils.findRequiredViewAsType(source, R.id.cloud_video_picture_container, "field 'cloudVideoPictureContainer'", FrameLayout.class);
    // The retry overlay is kept as a plain View, so only its presence is checked, not its class.
    target.cloudVideoRetryOverlay = Utils.findRequiredView(source, R.id.cloud_video_retry_overlay, "field 'cloudVideoRetryOverlay'");
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudVideoDownloadAdapter.CloudVideoDownloadViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the holder reference before clearing the fields makes any later unbind call hit the
    // check above.
    this.target = null;

    target.cloudVideoTitle = null;
    target.cloudVideoSpeed = null;
    target.cloudVideoProcess = null;
    target.cloudVideoProgressBar = null;
    target.cloudVideoCheckBox = null;
    target.cloudVideoThumb = null;
    target.cloudVideoRetry = null;
    target.cloudVideoPictureContainer = null;
    target.cloudVideoRetryOverlay = null;
    target.deviceName = null;
  }
}
