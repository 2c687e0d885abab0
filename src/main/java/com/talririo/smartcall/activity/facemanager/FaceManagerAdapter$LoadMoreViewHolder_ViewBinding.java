/*
 * Looks up the load-more footer's progress bar and text by id and assigns them to the holder;
 * unbind clears both fields, and unbinding twice throws since the target reference is dropped on
 * the first call.
 */
package com.talririo.smartcall.activity.facemanager;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

public class FaceManagerAdapter$LoadMoreViewHolder_ViewBinding implements Unbinder {
  private FaceManagerAdapter.LoadMoreViewHolder target;

  @UiThread
  public FaceManagerAdapter$LoadMoreViewHolder_ViewBinding(
      FaceManagerAdapter.LoadMoreViewHolder target, View source) {
    this.target = target;

    target.mLoadingBar = Utils.findRequiredViewAsType(source, R.id.loading_bar, "field 'mLoadingBar'", ProgressBar.class);
    target.mFooterText = Utils.findRequiredViewAsType(source, R.id.footer_text, "field 'mFooterText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceManagerAdapter.LoadMoreViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared so any later unbind hits the check above.
    this.target = null;

    target.mLoadingBar = null;
    target.mFooterText = null;
  }
}
