/*
 * Binding class for AppTitleBarHelper. The constructor looks up each title bar view by id under
 * the source view, checks its type and stores it in the helper's matching field. unbind clears
 * those fields again. It runs on the UI thread and can unbind only once.
 */
package com.talririo.smartcall.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

public class AppTitleBarHelper_ViewBinding implements Unbinder {
  private AppTitleBarHelper target;

  @UiThread
  public AppTitleBarHelper_ViewBinding(AppTitleBarHelper target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class, and the
    // quoted field name goes into that error.
    target.mTitleBackground = Utils.findRequiredViewAsType(source, R.id.title_background, "field 'mTitleBackground'", ImageView.class);
    target.mTitleBack = Utils.findRequiredViewAsType(source, R.id.title_icon_back, "field 'mTitleBack'", ImageView.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    target.mTitleRightBtn = Utils.findRequiredViewAsType(source, R.id.title_option_default_icon, "field 'mTitleRightBtn'", ImageView.class);
    target.mTitleRedHint = Utils.findRequiredViewAsType(source, R.id.title_option_default_hint, "field 'mTitleRedHint'", ImageView.class);
    target.mTitleOptionContainer = Utils.findRequiredViewAsType(source, R.id.title_option_container, "field 'mTitleOptionContainer'", LinearLayout.class);
    target.mTitleOptionDefaultContainer = Utils.findRequiredViewAsType(source, R.id.title_option_default_container, "field 'mTitleOptionDefaultContainer'", FrameLayout.class);
    target.mTitleOptionTextMenu = Utils.findRequiredViewAsType(source, R.id.title_option_text_menu, "field 'mTitleOptionTextMenu'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppTitleBarHelper target = this.target;
    // A second unbind fails here, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the helper's references to the bound views.
    target.mTitleBackground = null;
    target.mTitleBack = null;
    target.mTitleText = null;
    target.mTitleRightBtn = null;
    target.mTitleRedHint = null;
    target.mTitleOptionContainer = null;
    target.mTitleOptionDefaultContainer = null;
    target.mTitleOptionTextMenu = null;
  }
}
