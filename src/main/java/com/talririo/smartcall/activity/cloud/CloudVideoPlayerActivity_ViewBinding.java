/*
 * Wires CloudVideoPlayerActivity's view fields and click handlers to the views under a source
 * view, and later undoes that wiring. The constructor looks up each required view by resource id
 * and casts it to the field's type. It also attaches debounced click listeners that forward to the
 * activity's handler methods. The four clickable views are kept in fields so unbind can detach
 * their listeners afterwards. unbind clears everything once, and a second call throws.
 */
package com.talririo.smartcall.activity.cloud;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.SmartPlayer;

public class CloudVideoPlayerActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private CloudVideoPlayerActivity target;

  /**
   * Fullscreen view, kept only so unbind can remove its click listener.
   */
  private View view7f090221;

  /**
   * Close view, kept for listener removal in unbind.
   */
  private View view7f090117;

  /**
   * Download view, kept for listener removal in unbind.
   */
  private View view7f0901b6;

  /**
   * Back view, kept for listener removal in unbind.
   */
  private View view7f0900ad;

  @UiThread
  public CloudVideoPlayerActivity_ViewBinding(CloudVideoPlayerActivity target) {
    // Binding against the window's decor view searches the whole activity window for every id. The
    // content view must already be set, or the required lookups throw IllegalStateException with
    // the field description.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CloudVideoPlayerActivity_ViewBinding(final CloudVideoPlayerActivity target,
      View source) {
    this.target = target;

    View view;
    target.videoPlayerContainer = Utils.findRequiredViewAsType(source, R.id.video_player_container, "field 'videoPlayerContainer'", FrameLayout.class);
    target.smartPlayer = Utils.findRequiredViewAsType(source, R.id.smart_player, "field 'smartPlayer'", SmartPlayer.class);
    target.videoPlayerProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'videoPlayerProgressBar'", SeekBar.class);
    // Looked up with butterknife.R.id.text rather than the app's R, so the layout must contain a
    // view carrying that id.
    target.videoPlayerTitle = Utils.findRequiredViewAsType(source, butterknife.R.id.text, "field 'videoPlayerTitle'", TextView.class);
    target.videoPlayButton = Utils.findRequiredViewAsType(source, R.id.play_btn, "field 'videoPlayButton'", CheckedTextView.class);
    target.videoPlaySpeaker = Utils.findRequiredViewAsType(source, R.id.speaker, "field 'videoPlaySpeaker'", CheckedTextView.class);
    // Found untyped first, because the same view is both cast into the field and stored as a plain
    // View for the listener and for unbind.
    view = Utils.findRequiredView(source, R.id.fullscreen, "field 'videoPlayFullScreen' and method 'onCloudFullScreenClicked'");
    target.videoPlayFullScreen = Utils.castView(view, R.id.fullscreen, "field 'videoPlayFullScreen'", CheckedTextView.class);
    view7f090221 = view;
    // Debounced, so a burst of rapid taps fires onCloudFullScreenClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCloudFullScreenClicked();
      }
    });
    target.videoPlayerTimeText = Utils.findRequiredViewAsType(source, R.id.video_play_time_text, "field 'videoPlayerTimeText'", TextView.class);
    target.cloudVideoTitleContainer = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'cloudVideoTitleContainer'", RelativeLayout.class);
    target.cloudVideoBottomContainer = Utils.findRequiredViewAsType(source, R.id.bottom_menu_container, "field 'cloudVideoBottomContainer'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.close_iv, "field 'closeIv' and method 'onCloseClicked'");
    target.closeIv = Utils.castView(view, R.id.close_iv, "field 'closeIv'", ImageView.class);
    view7f090117 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCloseClicked();
      }
    });
    // The download and back views get a listener but no field, so the activity never holds them
    // directly.
    view = Utils.findRequiredView(source, R.id.download, "method 'onDownClick'");
    view7f0901b6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDownClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onBackClicked'");
    view7f0900ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudVideoPlayerActivity target = this.target;
    // Guards against a second unbind, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later call fails at the check above.
    this.target = null;

    target.videoPlayerContainer = null;
    target.smartPlayer = null;
    target.videoPlayerProgressBar = null;
    target.videoPlayerTitle = null;
    target.videoPlayButton = null;
    target.videoPlaySpeaker = null;
    target.videoPlayFullScreen = null;
    target.videoPlayerTimeText = null;
    target.cloudVideoTitleContainer = null;
    target.cloudVideoBottomContainer = null;
    target.closeIv = null;

    // Removing the listeners drops the anonymous listener objects that reference the activity.
    view7f090221.setOnClickListener(null);
    view7f090221 = null;
    view7f090117.setOnClickListener(null);
    view7f090117 = null;
    view7f0901b6.setOnClickListener(null);
    view7f0901b6 = null;
    view7f0900ad.setOnClickListener(null);
    view7f0900ad = null;
  }
}
