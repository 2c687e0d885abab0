/*
 * Connects FaceManagerActivity's annotated fields and click methods to views from its layout. The
 * constructor finds each required view by id under a source view, assigns the activity's fields,
 * and attaches debouncing click listeners that call the matching activity methods. The clicked
 * views are kept in fields so unbind can detach their listeners and clear every reference; unbind
 * may run only once.
 */
package com.talririo.smartcall.activity.facemanager;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;
import com.google.android.material.tabs.TabLayout;

public class FaceManagerActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private FaceManagerActivity target;

  /**
   * Holds a view that got a click listener so unbind can remove it.
   */
  private View view7f09045a;

  private View view7f090254;

  private View view7f0904b2;

  private View view7f090116;

  private View view7f0904cb;

  @UiThread
  public FaceManagerActivity_ViewBinding(FaceManagerActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaceManagerActivity_ViewBinding(final FaceManagerActivity target, View source) {
    this.target = target;

    View view;
    // Fails with the given description when the id is absent or the view is not a TextView.
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'mTitleView'", TextView.class);
    // right_btn is both a bound field and a click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.right_btn, "field 'mToolbarRightText' and method 'onToolbarRightClicked'");
    target.mToolbarRightText = Utils.castView(view, R.id.right_btn, "field 'mToolbarRightText'", TextView.class);
    view7f09045a = view;
    // The debouncing listener drops rapid repeat clicks before calling the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolbarRightClicked();
      }
    });
    target.mSetLanguageTipsContainer = Utils.findRequiredViewAsType(source, R.id.set_language_tips, "field 'mSetLanguageTipsContainer'", RelativeLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.ico_back, "method 'onBackClicked'");
    view7f090254 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    // This id comes from a different R class than the others.
    view = Utils.findRequiredView(source, com.talririo.jiafeigou.zhongxing.R.id.search_view, "method 'startSearch'");
    view7f0904b2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onAreaTipCloseClicked'");
    view7f090116 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAreaTipCloseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting, "method 'onAreaTipSettingClicked'");
    view7f0904cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAreaTipSettingClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceManagerActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding views after unbinding.
    target.mTitleView = null;
    target.mToolbarRightText = null;
    target.mSetLanguageTipsContainer = null;
    target.tabLayout = null;

    // Listeners are cleared so views that outlive the binding no longer call into the activity.
    view7f09045a.setOnClickListener(null);
    view7f09045a = null;
    view7f090254.setOnClickListener(null);
    view7f090254 = null;
    view7f0904b2.setOnClickListener(null);
    view7f0904b2 = null;
    view7f090116.setOnClickListener(null);
    view7f090116 = null;
    view7f0904cb.setOnClickListener(null);
    view7f0904cb = null;
  }
}
