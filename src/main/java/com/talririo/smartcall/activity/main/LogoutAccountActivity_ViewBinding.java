/*
 * Looks up the views behind each bound field of the activity by id and assigns them, and hooks the
 * retry button's click to retry(). unbind() clears those fields and the listener again.
 */
package com.talririo.smartcall.activity.main;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

public class LogoutAccountActivity_ViewBinding implements Unbinder {
  private LogoutAccountActivity target;

  /**
   * Kept so that unbind can remove the click listener from the retry button.
   */
  private View view7f0900c8;

  @UiThread
  public LogoutAccountActivity_ViewBinding(LogoutAccountActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LogoutAccountActivity_ViewBinding(final LogoutAccountActivity target, View source) {
    this.target = target;

    View view;
    target.webContainer = Utils.findRequiredViewAsType(source, R.id.web_container, "field 'webContainer'", WebView.class);
    target.webviewLayout = Utils.findRequiredViewAsType(source, R.id.webview_layout, "field 'webviewLayout'", LinearLayout.class);
    target.loadProgress = Utils.findRequiredViewAsType(source, R.id.load_progress, "field 'loadProgress'", ProgressBar.class);
    // findRequiredView fails if the id is absent and castView then checks the type; the same view
    // serves both as the field and as the click target.
    view = Utils.findRequiredView(source, R.id.bt_retry, "field 'btRetry' and method 'retry'");
    target.btRetry = Utils.castView(view, R.id.bt_retry, "field 'btRetry'", Button.class);
    view7f0900c8 = view;
    // DebouncingOnClickListener drops clicks that arrive too close together, so rapid taps trigger
    // retry() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retry();
      }
    });
    target.tvFailTips = Utils.findRequiredViewAsType(source, R.id.tv_fail_tips, "field 'tvFailTips'", TextView.class);
    target.rlRetryTopLayout = Utils.findRequiredViewAsType(source, R.id.rl_retry_top_layout, "field 'rlRetryTopLayout'", RelativeLayout.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", RelativeLayout.class);
    target.btnLogoutAccout = Utils.findRequiredViewAsType(source, R.id.btn_logout_account, "field 'btnLogoutAccout'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LogoutAccountActivity target = this.target;
    // A second unbind call throws, since target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webContainer = null;
    target.webviewLayout = null;
    target.loadProgress = null;
    target.btRetry = null;
    target.tvFailTips = null;
    target.rlRetryTopLayout = null;
    target.loadingLayout = null;
    target.btnLogoutAccout = null;

    // Removing the listener stops the button from reaching the activity through the captured
    // target.
    view7f0900c8.setOnClickListener(null);
    view7f0900c8 = null;
  }
}
