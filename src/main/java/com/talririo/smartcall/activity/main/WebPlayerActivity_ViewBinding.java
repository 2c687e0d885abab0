/*
 * Connects WebPlayerActivity to its layout by finding each required view by id, storing it in the
 * activity's fields, and attaching click listeners that call the activity's handler methods. Setup
 * is done entirely in the constructor, which fails at once if any required view is missing or has
 * the wrong type. Each clickable view is also kept in a field here so that unbind can later detach
 * its listener. unbind reverses everything: it clears the activity's fields and listeners, and it
 * may run only once.
 */
package com.talririo.smartcall.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.CtrlChildLayout;
import com.talririo.smartcall.widget.SmartPlayer;
import com.talririo.smartcall.widget.SwitchButton;
import com.talririo.smartcall.widget.wheel.HistoryWheelView;
import com.talririo.smartcall.widget.wheel.TimeView;

public class WebPlayerActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled and whose handlers are called; set to null by unbind, which
   * is how a repeated unbind is detected.
   */
  private WebPlayerActivity target;

  /**
   * This and the following View fields each hold one clicked view, kept only so unbind can remove
   * its listener; none of them is used for anything else.
   */
  private View sureView;

  private View dataPickerView;

  private View closeView;

  private View downloadTopView;

  private View takePicView;

  private View fullView;

  private View downloadView;

  private View deleteView;

  private View loadFailsTvView;

  private View goOpenVipView;

  private View activityOssView;

  private View backIvView;

  private View cancelView;

  /**
   * Uses the window's decor view as the search root so lookups cover the whole window; the content
   * view must already be set, or every required lookup fails.
   */
  @UiThread
  public WebPlayerActivity_ViewBinding(WebPlayerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebPlayerActivity_ViewBinding(final WebPlayerActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it is found once as a plain View, then the same reference is
    // cast into the activity field, stored locally and given its listener.
    View view;
    // Each required lookup throws if the id is absent or the view is not of the given class; the
    // quoted string only names the field in that error message.
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'titleLayout'", RelativeLayout.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, butterknife.R.id.text, "field 'tvTitle'", TextView.class);
    target.hsv = Utils.findRequiredViewAsType(source, R.id.history_view, "field 'hsv'", HistoryWheelView.class);
    target.tvData = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvData'", TextView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.interval_time, "field 'timeView'", TimeView.class);
    target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.view_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
    view = Utils.findRequiredView(source, R.id.sure, "field 'sure' and method 'sure'");
    target.sure = Utils.castView(view, R.id.sure, "field 'sure'", TextView.class);
    sureView = view;
    // The debouncing listener drops repeat clicks that arrive before its posted re-enable runs, so
    // a quick double tap on sure calls target.sure() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sure();
      }
    });
    target.tips = Utils.findRequiredViewAsType(source, R.id.tv_selecet_tips, "field 'tips'", TextView.class);
    target.perspective = Utils.findRequiredViewAsType(source, R.id.sb_perspective, "field 'perspective'", SwitchButton.class);
    target.ctrlLayout = Utils.findRequiredViewAsType(source, R.id.ll_ctrl_layout, "field 'ctrlLayout'", CtrlChildLayout.class);
    // The date picker row is both stored for the activity's use and made clickable; a tap opens
    // day selection through selectDay().
    view = Utils.findRequiredView(source, R.id.rl_data_picker, "field 'dataPickerLayout' and method 'selectDay'");
    target.dataPickerLayout = Utils.castView(view, R.id.rl_data_picker, "field 'dataPickerLayout'", RelativeLayout.class);
    dataPickerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectDay();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "field 'closeBtn' and method 'backToApp'");
    target.closeBtn = Utils.castView(view, R.id.close, "field 'closeBtn'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backToApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_download_top, "field 'downloadTop' and method 'downloadManager'");
    target.downloadTop = Utils.castView(view, R.id.iv_download_top, "field 'downloadTop'", ImageView.class);
    downloadTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downloadManager();
      }
    });
    target.dataPickerContainer = Utils.findRequiredViewAsType(source, R.id.rl_data_picker_container, "field 'dataPickerContainer'", RelativeLayout.class);
    target.webPlayerBottomContainer = Utils.findRequiredViewAsType(source, R.id.web_play_bottom_container, "field 'webPlayerBottomContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_take_pic, "field 'takePic' and method 'takePic'");
    target.takePic = Utils.castView(view, R.id.iv_take_pic, "field 'takePic'", ImageView.class);
    takePicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takePic();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full, "field 'full' and method 'onClickFullView'");
    target.full = Utils.castView(view, R.id.iv_full, "field 'full'", ImageView.class);
    fullView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFullView();
      }
    });
    // Download, delete, the load-failure text, the VIP prompt and activity_oss all call the same
    // onCLick handler; passing p0 lets it tell them apart by the clicked view's id.
    view = Utils.findRequiredView(source, R.id.iv_download, "field 'webPlayerDownload' and method 'onCLick'");
    target.webPlayerDownload = Utils.castView(view, R.id.iv_download, "field 'webPlayerDownload'", ImageView.class);
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_del, "field 'webPlayerDelete' and method 'onCLick'");
    target.webPlayerDelete = Utils.castView(view, R.id.iv_del, "field 'webPlayerDelete'", ImageView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
    target.smartPlayer = Utils.findRequiredViewAsType(source, R.id.smart_player, "field 'smartPlayer'", SmartPlayer.class);
    target.loadFailsSwitcher = Utils.findRequiredViewAsType(source, R.id.load_switcher, "field 'loadFailsSwitcher'", ViewFlipper.class);
    // Bound only for its click; the activity has no field for this view, so its reference lives
    // solely in loadFailsTvView.
    view = Utils.findRequiredView(source, R.id.load_fails_tv, "method 'onCLick'");
    loadFailsTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.go_open_vip, "method 'onCLick'");
    goOpenVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_oss, "method 'onCLick'");
    activityOssView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
    // Like the views after it, back_iv has a listener but no activity field; backToWeb takes no
    // argument, so the clicked view is not passed on.
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'backToWeb'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backToWeb();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  /**
   * Subclasses that override this must call super so these fields and listeners are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the shared field can be nulled at once while the fields below are still
    // reached through the copy.
    WebPlayerActivity target = this.target;
    // A second call fails here instead of hitting the already-nulled view fields below with a
    // NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point every bound field in the activity is null, so activity code that runs after
    // unbind must not assume its views are still present.
    target.titleLayout = null;
    target.videoLayout = null;
    target.tvTitle = null;
    target.hsv = null;
    target.tvData = null;
    target.timeView = null;
    target.viewSwitcher = null;
    target.sure = null;
    target.tips = null;
    target.perspective = null;
    target.ctrlLayout = null;
    target.dataPickerLayout = null;
    target.closeBtn = null;
    target.downloadTop = null;
    target.dataPickerContainer = null;
    target.webPlayerBottomContainer = null;
    target.takePic = null;
    target.full = null;
    target.webPlayerDownload = null;
    target.webPlayerDelete = null;
    target.smartPlayer = null;
    target.loadFailsSwitcher = null;

    // Each listener captures the activity, so removing it stops a later click from calling into an
    // activity whose fields are now null and drops that reference from the view.
    sureView.setOnClickListener(null);
    sureView = null;
    dataPickerView.setOnClickListener(null);
    dataPickerView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    downloadTopView.setOnClickListener(null);
    downloadTopView = null;
    takePicView.setOnClickListener(null);
    takePicView = null;
    fullView.setOnClickListener(null);
    fullView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    loadFailsTvView.setOnClickListener(null);
    loadFailsTvView = null;
    goOpenVipView.setOnClickListener(null);
    goOpenVipView = null;
    activityOssView.setOnClickListener(null);
    activityOssView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
