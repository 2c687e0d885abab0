/*
 * Connects CloudVideoDownloadActivity's view fields to the views in its layout and sends three
 * button clicks to its handler methods. The constructor looks up each view by id and stores it on
 * the target. It keeps the three clickable views in its own fields so that unbind can detach their
 * listeners later. unbind clears everything, and it can run only once per binding.
 */
package com.talririo.smartcall.activity.cloud;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

/**
 * Each instance serves a single activity; target stays set until unbind.
 */
public class CloudVideoDownloadActivity_ViewBinding implements Unbinder {
  private CloudVideoDownloadActivity target;

  /**
   * Held only so that unbind can remove this view's click listener.
   */
  private View cloudVideoDeleteView;

  private View cloudVideoSelectAllView;

  private View deleteView;

  @UiThread
  public CloudVideoDownloadActivity_ViewBinding(CloudVideoDownloadActivity target) {
    // Uses the window's decor view as the root, so any id in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CloudVideoDownloadActivity_ViewBinding(final CloudVideoDownloadActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing. The description string names the field and
    // handler in that error.
    view = Utils.findRequiredView(source, R.id.cloud_video_delete, "field 'cloudVideoDelete' and method 'onCloudVideoDeleteClicked'");
    target.cloudVideoDelete = Utils.castView(view, R.id.cloud_video_delete, "field 'cloudVideoDelete'", TextView.class);
    cloudVideoDeleteView = view;
    // A debouncing listener drops rapid repeat taps, so the handler runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloudVideoDeleteClicked();
      }
    });
    target.cloudVideoStorageRemain = Utils.findRequiredViewAsType(source, R.id.cloud_video_storage_remain, "field 'cloudVideoStorageRemain'", TextView.class);
    target.cloudVideoEmptyView = Utils.findRequiredViewAsType(source, R.id.cloud_video_empty_view, "field 'cloudVideoEmptyView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cloud_video_select_all, "field 'cloudVideoSelectAll' and method 'onCloudVideoSelectAllClicked'");
    target.cloudVideoSelectAll = Utils.castView(view, R.id.cloud_video_select_all, "field 'cloudVideoSelectAll'", TextView.class);
    cloudVideoSelectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloudVideoSelectAllClicked();
      }
    });
    target.mCloudVideoDownloadList = Utils.findRequiredViewAsType(source, R.id.cloud_video_download_list, "field 'mCloudVideoDownloadList'", RecyclerView.class);
    target.videoBottomPanel = Utils.findRequiredViewAsType(source, R.id.cloud_video_bottom_panel_container, "field 'videoBottomPanel'", ViewSwitcher.class);
    view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'onDeleteClicked'");
    target.delete = Utils.castView(view, R.id.delete, "field 'delete'", TextView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked();
      }
    });
    // Plain View lookup with no cast, because the field is typed as a generic View.
    target.view = Utils.findRequiredView(source, R.id.bottom_line, "field 'view'");
  }

  /**
   * Throws on a second call. Nulling target first makes any later call fail fast.
   */
  @Override
  @CallSuper
  public void unbind() {
    CloudVideoDownloadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cloudVideoDelete = null;
    target.cloudVideoStorageRemain = null;
    target.cloudVideoEmptyView = null;
    target.cloudVideoSelectAll = null;
    target.mCloudVideoDownloadList = null;
    target.videoBottomPanel = null;
    target.delete = null;
    target.view = null;

    // Removing the listeners stops the views from keeping the activity alive through the anonymous
    // classes.
    cloudVideoDeleteView.setOnClickListener(null);
    cloudVideoDeleteView = null;
    cloudVideoSelectAllView.setOnClickListener(null);
    cloudVideoSelectAllView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
