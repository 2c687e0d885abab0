/*
 * Binds CloudEventActivity's WebView, title view and retry button to views found under a source
 * view. It hooks a debounced click on the retry button to onRetryClicked. unbind clears those
 * fields and the listener exactly once, and calling it again throws IllegalStateException.
 */
package com.talririo.smartcall.activity.cloud.cloudevent;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

public class CloudEventActivity_ViewBinding implements Unbinder {
  private CloudEventActivity target;

  /**
   * Retry view, kept so unbind can remove its click listener.
   */
  private View view2131297365;

  @UiThread
  public CloudEventActivity_ViewBinding(CloudEventActivity target) {
    // Uses the decor view so lookups cover the whole window, which means setContentView must run
    // first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CloudEventActivity_ViewBinding(final CloudEventActivity target, View source) {
    this.target = target;

    View view;
    target.cloudEventWebView = Utils.findRequiredViewAsType(source, R.id.cloud_event_web_view, "field 'cloudEventWebView'", WebView.class);
    // Uses butterknife.R.id.text, matching the @BindView id on webViewTitle.
    target.webViewTitle = Utils.findRequiredViewAsType(source, butterknife.R.id.text, "field 'webViewTitle'", TextView.class);
    // Found untyped first, because the same view is stored for unbind and given the click
    // listener.
    view = Utils.findRequiredView(source, R.id.retry, "field 'btnRetry' and method 'onRetryClicked'");
    target.btnRetry = Utils.castView(view, R.id.retry, "field 'btnRetry'", Button.class);
    view2131297365 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRetryClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudEventActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so any later unbind call fails at the check above.
    this.target = null;

    target.cloudEventWebView = null;
    target.webViewTitle = null;
    target.btnRetry = null;

    view2131297365.setOnClickListener(null);
    view2131297365 = null;
  }
}
