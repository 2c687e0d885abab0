/*
 * Connects AreaCheckActivity's annotated fields and handlers to the views of its layout, and
 * undoes that on unbind. The constructor finds each required view by id under the given root,
 * which defaults to the window's decor view. It casts each view into the matching field and
 * attaches listeners that call the activity's back, over, changeToDefult, addArea and touchView.
 * Every view that receives a listener is also kept in a field here, so unbind can detach those
 * listeners after it clears the activity's fields.
 */
package com.talririo.smartcall.activity.video.setting;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.crop.CropLayout;
import com.talririo.smartcall.widget.crop.EffectLayout;

public class AreaCheckActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private AreaCheckActivity target;

  /**
   * These views are held only so unbind can remove their listeners; tv_add_area has no field in
   * the activity, so addAreaView is its only reference here.
   */
  private View rootLayoutView;
  private View ivBackView;
  private View tvOverView;
  private View cropLayoutView;
  private View effectLayoutView;
  private View ivDefaultView;
  private View tipsView;
  private View addAreaView;

  @UiThread
  public AreaCheckActivity_ViewBinding(AreaCheckActivity target) {
    // The decor view is the search root, so every id must exist somewhere in the activity's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public AreaCheckActivity_ViewBinding(final AreaCheckActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, using the given description, when the id is absent, so a layout
    // missing any of these ids fails at bind time.
    view = Utils.findRequiredView(source, R.id.set_area_root_layout, "field 'rootLayout' and method 'touchView'");
    target.rootLayout = Utils.castView(view, R.id.set_area_root_layout, "field 'rootLayout'", RelativeLayout.class);
    rootLayoutView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.touchView(p0, p1);
      }
    });
    target.backPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'backPic'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_over, "field 'tvOver', method 'over', and method 'touchView'");
    target.tvOver = Utils.castView(view, R.id.tv_over, "field 'tvOver'", TextView.class);
    tvOverView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap on save calls
    // over once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.over();
      }
    });
    // Views with both a click and a touch listener still receive clicks, because touchView returns
    // false.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.touchView(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.ico_back, "field 'ivBack', method 'back', and method 'touchView'");
    target.ivBack = Utils.castView(view, R.id.ico_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.touchView(p0, p1);
      }
    });
    target.rlAdd = Utils.findRequiredViewAsType(source, R.id.rl_add, "field 'rlAdd'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.cL_contain, "field 'cropLayout' and method 'touchView'");
    target.cropLayout = Utils.castView(view, R.id.cL_contain, "field 'cropLayout'", CropLayout.class);
    cropLayoutView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.touchView(p0, p1);
      }
    });
    target.loadding = Utils.findRequiredViewAsType(source, R.id.load_progress, "field 'loadding'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.effect_view, "field 'effectLayout' and method 'touchView'");
    target.effectLayout = Utils.castView(view, R.id.effect_view, "field 'effectLayout'", EffectLayout.class);
    effectLayoutView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.touchView(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_default, "field 'ivDefault', method 'changeToDefult', and method 'touchView'");
    target.ivDefault = Utils.castView(view, R.id.ib_default, "field 'ivDefault'", ImageView.class);
    ivDefaultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeToDefult();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.touchView(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tips, "field 'tips' and method 'touchView'");
    target.tips = Utils.castView(view, R.id.tv_tips, "field 'tips'", TextView.class);
    tipsView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.touchView(p0, p1);
      }
    });
    // Only a click is bound here; this view has no field and no touch listener.
    view = Utils.findRequiredView(source, R.id.tv_add_area, "method 'addArea'");
    addAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addArea();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AreaCheckActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared first, then listeners are removed, so the views no longer keep the
    // activity reachable through their listeners.
    target.rootLayout = null;
    target.backPic = null;
    target.tvOver = null;
    target.ivBack = null;
    target.rlAdd = null;
    target.cropLayout = null;
    target.loadding = null;
    target.effectLayout = null;
    target.ivDefault = null;
    target.tips = null;

    rootLayoutView.setOnTouchListener(null);
    rootLayoutView = null;
    tvOverView.setOnClickListener(null);
    tvOverView.setOnTouchListener(null);
    tvOverView = null;
    ivBackView.setOnClickListener(null);
    ivBackView.setOnTouchListener(null);
    ivBackView = null;
    cropLayoutView.setOnTouchListener(null);
    cropLayoutView = null;
    effectLayoutView.setOnTouchListener(null);
    effectLayoutView = null;
    ivDefaultView.setOnClickListener(null);
    ivDefaultView.setOnTouchListener(null);
    ivDefaultView = null;
    tipsView.setOnTouchListener(null);
    tipsView = null;
    addAreaView.setOnClickListener(null);
    addAreaView = null;
  }
}
