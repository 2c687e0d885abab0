/*
 * Connects PlayerVideoActivity's view fields and UI callbacks to views found under a root view,
 * and undoes that in unbind. The constructor looks up each required id and casts the view to the
 * field's type, then stores it on the activity. For interactive views it also installs a debounced
 * click listener or a checked-change listener that forwards to an activity method. Each such view
 * is also kept in a private field so unbind can detach its listener later. unbind may run only
 * once: afterwards the activity's view fields are null and a second call throws.
 */
package com.talririo.smartcall.activity.video;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.RockerControllerView;
import com.talririo.smartcall.widget.SwitchButton;
import com.talririo.smartcall.widget.VideoContainer;

public class PlayerVideoActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is set to null by unbind, and that null is how a repeated unbind
   * is detected.
   */
  private PlayerVideoActivity target;

  /**
   * This field and the other private view fields are kept only so unbind can remove their
   * listeners. Some of them (land set, both back icons, both panel-close buttons) have no matching
   * field on the activity at all.
   */
  private View rightIcoView;

  private View tbVoiceView;

  private View htbVoiceView;

  private View tbMicView;

  private View htbMicView;

  private View fullscreenView;

  private View zoomView;

  private View screenshotView;

  private View landShotView;

  private View landRockerView;

  private View lessView;

  private View plusView;

  private View landLessView;

  private View landPlusView;

  private View landSetView;

  private View landBackView;

  private View backView;

  private View rockerPanelCloseView;

  private View horizontalRockerPanelCloseView;

  @UiThread
  public PlayerVideoActivity_ViewBinding(PlayerVideoActivity target) {
    // Searches from the window's decor view, so the activity must have set its content first. If
    // any required id is absent, the lookup fails during construction.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayerVideoActivity_ViewBinding(final PlayerVideoActivity target, View source) {
    this.target = target;

    View view;
    // Finds and casts in one step. The quoted text only names the field in the error raised when
    // the view is missing or of the wrong type.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    // A view that is both a field and a listener target is looked up once and then cast. This way
    // the stored field and the view carrying the listener are the same instance.
    view = Utils.findRequiredView(source, R.id.right_ico, "field 'rightSettings' and method 'toSettings'");
    target.rightSettings = Utils.castView(view, R.id.right_ico, "field 'rightSettings'", ImageView.class);
    rightIcoView = view;
    // The debounced listener ignores a click that arrives while an earlier debounced click is
    // still pending. This stops a fast double tap from opening settings twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSettings();
      }
    });
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", VideoContainer.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleBar'", RelativeLayout.class);
    // Checked-change listeners are not debounced. The portrait and landscape voice switches both
    // forward to changeVoice with the toggled button and its new state, so changeVoice must use
    // the button argument if it needs to tell them apart.
    view = Utils.findRequiredView(source, R.id.tb_voice, "field 'tbVoice' and method 'changeVoice'");
    target.tbVoice = Utils.castView(view, R.id.tb_voice, "field 'tbVoice'", SwitchButton.class);
    tbVoiceView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.changeVoice(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tb_horizontal_voice, "field 'htbVoice' and method 'changeVoice'");
    target.htbVoice = Utils.castView(view, R.id.tb_horizontal_voice, "field 'htbVoice'", SwitchButton.class);
    htbVoiceView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.changeVoice(p0, p1);
      }
    });
    // The mic switches follow the same pattern. Both changeMic calls also receive the button, so
    // the portrait and landscape switches share one handler.
    view = Utils.findRequiredView(source, R.id.tb_mic, "field 'tbMic' and method 'changeMic'");
    target.tbMic = Utils.castView(view, R.id.tb_mic, "field 'tbMic'", SwitchButton.class);
    tbMicView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.changeMic(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tb_horizontal_mic, "field 'htbMic' and method 'changeMic'");
    target.htbMic = Utils.castView(view, R.id.tb_horizontal_mic, "field 'htbMic'", SwitchButton.class);
    htbMicView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.changeMic(p0, p1);
      }
    });
    // The fullscreen and zoom handlers receive the clicked view as their only argument.
    view = Utils.findRequiredView(source, R.id.fullscreen, "field 'fullscreen' and method 'onFullscreen'");
    target.fullscreen = Utils.castView(view, R.id.fullscreen, "field 'fullscreen'", ImageView.class);
    fullscreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFullscreen(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_zoom, "field 'zoomScreen' and method 'onZoomScreen'");
    target.zoomScreen = Utils.castView(view, R.id.iv_zoom, "field 'zoomScreen'", ImageView.class);
    zoomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onZoomScreen(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.screenshot, "field 'saveSnapShot' and method 'screenshot'");
    target.saveSnapShot = Utils.castView(view, R.id.screenshot, "field 'saveSnapShot'", ImageView.class);
    screenshotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.screenshot(p0);
      }
    });
    // The landscape snapshot icon calls the same screenshot method as the portrait one. Only the
    // passed view tells them apart.
    view = Utils.findRequiredView(source, R.id.ico_land_shot, "field 'hsaveSnapShot' and method 'screenshot'");
    target.hsaveSnapShot = Utils.castView(view, R.id.ico_land_shot, "field 'hsaveSnapShot'", ImageView.class);
    landShotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.screenshot(p0);
      }
    });
    // The landscape rocker menu opens the rocker controller view through a handler that takes no
    // arguments.
    view = Utils.findRequiredView(source, R.id.ico_land_remote_rocker, "field 'mLandRockerMenu' and method 'showLandRockerControllerView'");
    target.mLandRockerMenu = Utils.castView(view, R.id.ico_land_remote_rocker, "field 'mLandRockerMenu'", ImageView.class);
    landRockerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showLandRockerControllerView();
      }
    });
    // These views are bound without listeners. unbind only nulls them and has nothing to detach.
    target.mQuickMenuSwitcher = Utils.findRequiredViewAsType(source, R.id.quick_menu_switcher, "field 'mQuickMenuSwitcher'", ViewSwitcher.class);
    target.mHorizontalRockerPanel = Utils.findRequiredViewAsType(source, R.id.horizontal_rocker_panel, "field 'mHorizontalRockerPanel'", RelativeLayout.class);
    target.icoRedDot = Utils.findRequiredViewAsType(source, R.id.ico_remind, "field 'icoRedDot'", ImageView.class);
    target.mLandRockerController = Utils.findRequiredViewAsType(source, R.id.rocker_controller_land, "field 'mLandRockerController'", RockerControllerView.class);
    target.mRockerController = Utils.findRequiredViewAsType(source, R.id.rocker_controller, "field 'mRockerController'", RockerControllerView.class);
    // The rocker cover is stored as a plain View, so no cast is checked.
    target.mRockerCover = Utils.findRequiredView(source, R.id.rocker_cover, "field 'mRockerCover'");
    target.ivRingHorizontal = Utils.findRequiredViewAsType(source, R.id.iv_ring_horizontal, "field 'ivRingHorizontal'", ImageView.class);
    target.mCameraZoomContainer = Utils.findRequiredViewAsType(source, R.id.camera_zoom_container, "field 'mCameraZoomContainer'", LinearLayout.class);
    target.mLandCameraZoomContainer = Utils.findRequiredViewAsType(source, R.id.land_zoom_container, "field 'mLandCameraZoomContainer'", LinearLayout.class);
    // The portrait and landscape zoom-step buttons call the same argument-free cameraLess and
    // cameraPlus. The handler therefore cannot tell which layout fired.
    view = Utils.findRequiredView(source, R.id.less, "field 'mLess' and method 'cameraLess'");
    target.mLess = Utils.castView(view, R.id.less, "field 'mLess'", ImageView.class);
    lessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cameraLess();
      }
    });
    view = Utils.findRequiredView(source, R.id.plus, "field 'mPlus' and method 'cameraPlus'");
    target.mPlus = Utils.castView(view, R.id.plus, "field 'mPlus'", ImageView.class);
    plusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cameraPlus();
      }
    });
    view = Utils.findRequiredView(source, R.id.land_less, "field 'mLandLess' and method 'cameraLess'");
    target.mLandLess = Utils.castView(view, R.id.land_less, "field 'mLandLess'", ImageView.class);
    landLessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cameraLess();
      }
    });
    view = Utils.findRequiredView(source, R.id.land_plus, "field 'mLandPlus' and method 'cameraPlus'");
    target.mLandPlus = Utils.castView(view, R.id.land_plus, "field 'mLandPlus'", ImageView.class);
    landPlusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cameraPlus();
      }
    });
    // Bindings from here on attach a method only. The view is required to exist but is never
    // stored on the activity, only kept here so its listener can be removed.
    view = Utils.findRequiredView(source, R.id.ico_land_set, "method 'toSettings'");
    landSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSettings();
      }
    });
    // Both back icons, landscape here and portrait below, call onBack with the clicked view.
    view = Utils.findRequiredView(source, R.id.ico_land_back, "method 'onBack'");
    landBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ico_back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
    // The portrait and landscape rocker panels each have their own close handler, unlike the
    // shared handlers above.
    view = Utils.findRequiredView(source, R.id.rocker_panel_close, "method 'onCloseRockerPanelClicked'");
    rockerPanelCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseRockerPanelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.horizontal_rocker_panel_close, "method 'onLandCloseRockerPanelClicked'");
    horizontalRockerPanelCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLandCloseRockerPanelClicked();
      }
    });
  }

  /**
   * Must be called once, before the activity's views are discarded. Subclasses overriding it have
   * to call this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    PlayerVideoActivity target = this.target;
    // A second call finds target already null and throws instead of touching views that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the field work, so the binding counts as spent even if a
    // later step throws.
    this.target = null;

    // After this block, any activity code that reads these fields sees null rather than a stale
    // view.
    target.root = null;
    target.rightSettings = null;
    target.container = null;
    target.titleBar = null;
    target.tbVoice = null;
    target.htbVoice = null;
    target.tbMic = null;
    target.htbMic = null;
    target.fullscreen = null;
    target.zoomScreen = null;
    target.saveSnapShot = null;
    target.hsaveSnapShot = null;
    target.mLandRockerMenu = null;
    target.mQuickMenuSwitcher = null;
    target.mHorizontalRockerPanel = null;
    target.icoRedDot = null;
    target.mLandRockerController = null;
    target.mRockerController = null;
    target.mRockerCover = null;
    target.ivRingHorizontal = null;
    target.mCameraZoomContainer = null;
    target.mLandCameraZoomContainer = null;
    target.mLess = null;
    target.mPlus = null;
    target.mLandLess = null;
    target.mLandPlus = null;

    // The anonymous listeners capture the final target. Removing them from views that may outlive
    // the activity breaks that reference. The switches need a CompoundButton cast because their
    // listener was installed through that type.
    rightIcoView.setOnClickListener(null);
    rightIcoView = null;
    ((CompoundButton) tbVoiceView).setOnCheckedChangeListener(null);
    tbVoiceView = null;
    ((CompoundButton) htbVoiceView).setOnCheckedChangeListener(null);
    htbVoiceView = null;
    ((CompoundButton) tbMicView).setOnCheckedChangeListener(null);
    tbMicView = null;
    ((CompoundButton) htbMicView).setOnCheckedChangeListener(null);
    htbMicView = null;
    fullscreenView.setOnClickListener(null);
    fullscreenView = null;
    zoomView.setOnClickListener(null);
    zoomView = null;
    screenshotView.setOnClickListener(null);
    screenshotView = null;
    landShotView.setOnClickListener(null);
    landShotView = null;
    landRockerView.setOnClickListener(null);
    landRockerView = null;
    lessView.setOnClickListener(null);
    lessView = null;
    plusView.setOnClickListener(null);
    plusView = null;
    landLessView.setOnClickListener(null);
    landLessView = null;
    landPlusView.setOnClickListener(null);
    landPlusView = null;
    landSetView.setOnClickListener(null);
    landSetView = null;
    landBackView.setOnClickListener(null);
    landBackView = null;
    backView.setOnClickListener(null);
    backView = null;
    rockerPanelCloseView.setOnClickListener(null);
    rockerPanelCloseView = null;
    horizontalRockerPanelCloseView.setOnClickListener(null);
    horizontalRockerPanelCloseView = null;
  }
}
