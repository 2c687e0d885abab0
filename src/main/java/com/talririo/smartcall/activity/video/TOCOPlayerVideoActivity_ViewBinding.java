/*
 * Binds TOCOPlayerVideoActivity's @BindView fields and @OnClick/@OnCheckedChanged methods to the
 * views of activity_toco_player, and clears them again in unbind. The option and back clicks are
 * bound by the literal ids their annotations carry.
 */
package com.talririo.smartcall.activity.video;

import android.view.TextureView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.CustomToolbar;
import com.talririo.smartcall.widget.RadioGroupExt;
import com.talririo.smartcall.widget.RecordTimeView;
import com.talririo.smartcall.widget.ScaleLayout;
import com.talririo.smartcall.widget.SwitchButton;
import com.talririo.smartcall.widget.VideoPlayStateView;

/**
 * Keeps the activity and every view given a click or checked-change listener, so unbind can remove
 * exactly those; views that only fill fields are not kept.
 */
public class TOCOPlayerVideoActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; a second unbind throws because of it.
     */
    private TOCOPlayerVideoActivity target;

    /**
     * Receives onStartRecordClicked, as does landRecordView, so both record buttons run the same
     * handler.
     */
    private View recordVideoBtnView;

    private View safeProtectView;

    private View historyVideoView;

    /**
     * tbVoiceView and landVoiceView both feed onToggleVoice, and tbMicView and landMicView both
     * feed onToggleMic, through checked-change listeners rather than clicks.
     */
    private View tbVoiceView;

    private View tbMicView;

    private View screenSettingView;

    private View fullscreenView;

    private View screenshotView;

    private View landRecordView;

    private View videoContainerView;

    private View landPlayButtonView;

    private View landMicView;

    private View landVoiceView;

    private View landScreenSettingView;

    private View landFullScreenView;

    private View landScreenShotView;

    /**
     * Holds the share view; besides onOptionClicked and onBackClicked, share is the only click
     * handler here that receives the clicked view.
     */
    private View shareView;

    /**
     * Holds the view bound to onOptionClicked; nothing on the activity refers to it, so only
     * unbind uses this reference.
     */
    private View view2131297011;

    /**
     * Holds the view bound to onBackClicked, kept only so unbind can detach it.
     */
    private View view2131296999;

    /**
     * Uses the window's decor view as the search root, so setContentView must already have run or
     * the first required lookup throws.
     */
    @UiThread
    public TOCOPlayerVideoActivity_ViewBinding(TOCOPlayerVideoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TOCOPlayerVideoActivity_ViewBinding(final TOCOPlayerVideoActivity target, View source) {
        // Assigned first so unbind can reach the activity; a failed lookup below aborts the
        // constructor and leaves no Unbinder to call.
        this.target = target;

        // Reused for every view that takes a listener: looked up once, cast into its field if it
        // has one, kept for unbind, then given its listener.
        View view;
        // A required lookup throws IllegalStateException naming the field when the id is absent
        // from source or the view is not of the given class, so a layout change here fails at bind
        // time rather than later.
        target.mCustomToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mCustomToolbar'", CustomToolbar.class);
        // mPlayStateFlipper is typed VideoPlayStateView; its name differs from its type, so find
        // it by the play_state_flipper id.
        target.mPlayStateFlipper = Utils.findRequiredViewAsType(source, R.id.play_state_flipper, "field 'mPlayStateFlipper'", VideoPlayStateView.class);
        target.mTextureView = Utils.findRequiredViewAsType(source, R.id.video_texture, "field 'mTextureView'", TextureView.class);
        target.tvElectric = Utils.findRequiredViewAsType(source, R.id.tv_electric, "field 'tvElectric'", TextView.class);
        // Looking up with a description that names both the field and the method makes a missing
        // view report both.
        view = Utils.findRequiredView(source, R.id.record_video_btn, "field 'recordBtn' and method 'onStartRecordClicked'");
        target.recordBtn = Utils.castView(view, R.id.record_video_btn, "field 'recordBtn'", TextView.class);
        recordVideoBtnView = view;
        // DebouncingOnClickListener drops a click that comes before the main thread runs the reset
        // posted by the previous one; the gate is shared by all such listeners, so a quick second
        // tap on another bound view is ignored too.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Calls through the final constructor parameter, so the listener keeps reaching
                // the activity after unbind nulls this.target; unbind must remove the listeners as
                // well.
                target.onStartRecordClicked();
            }
        });
        // Field-only views such as recordTimeView get no listener and are not kept for unbind.
        target.recordTimeView = Utils.findRequiredViewAsType(source, R.id.record_time_view, "field 'recordTimeView'", RecordTimeView.class);
        target.mMenuContainer = Utils.findRequiredViewAsType(source, R.id.menu_container, "field 'mMenuContainer'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.safe_protect, "field 'mSafeProtect' and method 'onSafeProtectClicked'");
        target.mSafeProtect = Utils.castView(view, R.id.safe_protect, "field 'mSafeProtect'", TextView.class);
        safeProtectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSafeProtectClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.history_video, "field 'mHistoryVideo' and method 'onHistoryVideoClicked'");
        target.mHistoryVideo = Utils.castView(view, R.id.history_video, "field 'mHistoryVideo'", TextView.class);
        historyVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHistoryVideoClicked();
            }
        });
        target.mSafeDot = Utils.findRequiredViewAsType(source, R.id.safe_dot, "field 'mSafeDot'", ImageView.class);
        target.mPreview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'mPreview'", ImageView.class);
        target.mVoiceContainer = Utils.findRequiredViewAsType(source, R.id.voice_container, "field 'mVoiceContainer'", RelativeLayout.class);
        // The listener line casts the view to CompoundButton, so tb_voice must be one; otherwise
        // binding fails with ClassCastException.
        view = Utils.findRequiredView(source, R.id.tb_voice, "field 'mVoiceButton' and method 'onToggleVoice'");
        target.mVoiceButton = Utils.castView(view, R.id.tb_voice, "field 'mVoiceButton'", SwitchButton.class);
        tbVoiceView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Checked-change listeners are not debounced, and CompoundButton runs them on every
            // change of the checked state, including setChecked calls from code, so onToggleVoice
            // must cope with being called when the activity itself flips the button.
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                // p0 is the button that changed and p1 its new checked state, so the handler can
                // tell whether tb_voice or land_voice fired.
                target.onToggleVoice(p0, p1);
            }
        });
        target.mMicContainer = Utils.findRequiredViewAsType(source, R.id.mic_container, "field 'mMicContainer'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tb_mic, "field 'mMicButton' and method 'onToggleMic'");
        target.mMicButton = Utils.castView(view, R.id.tb_mic, "field 'mMicButton'", SwitchButton.class);
        tbMicView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                // land_mic calls this same method below, so onToggleMic gets both buttons' changes
                // and must tell them apart by p0 if it needs to.
                target.onToggleMic(p0, p1);
            }
        });
        // onScreenSettingClicked is also bound to land_screen_setting, and onFullScreenClicked and
        // onScreenShotClicked likewise each serve a portrait view and a land_ view.
        view = Utils.findRequiredView(source, R.id.screen_setting, "field 'mScreenSetting' and method 'onScreenSettingClicked'");
        target.mScreenSetting = Utils.castView(view, R.id.screen_setting, "field 'mScreenSetting'", ImageView.class);
        screenSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onScreenSettingClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.fullscreen, "field 'mFullScreen' and method 'onFullScreenClicked'");
        target.mFullScreen = Utils.castView(view, R.id.fullscreen, "field 'mFullScreen'", ImageView.class);
        fullscreenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFullScreenClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.screenshot, "field 'mScreenShot' and method 'onScreenShotClicked'");
        target.mScreenShot = Utils.castView(view, R.id.screenshot, "field 'mScreenShot'", ImageView.class);
        screenshotView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onScreenShotClicked();
            }
        });
        // landRecord is a SwitchButton but gets a click listener, not a checked-change one, and
        // shares onStartRecordClicked with record_video_btn.
        view = Utils.findRequiredView(source, R.id.land_record, "field 'landRecord' and method 'onStartRecordClicked'");
        target.landRecord = Utils.castView(view, R.id.land_record, "field 'landRecord'", SwitchButton.class);
        landRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStartRecordClicked();
            }
        });
        // mVideoContainer is both a field and a click target; a click anywhere on it that no child
        // consumes reaches onVideoContainerClicked.
        view = Utils.findRequiredView(source, R.id.video_container, "field 'mVideoContainer' and method 'onVideoContainerClicked'");
        target.mVideoContainer = Utils.castView(view, R.id.video_container, "field 'mVideoContainer'", ScaleLayout.class);
        videoContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVideoContainerClicked();
            }
        });
        // The landscape menu containers here are ConstraintLayout, while mMenuContainer above is a
        // RelativeLayout; the field types on the activity must match.
        target.mLandTopMenuContainer = Utils.findRequiredViewAsType(source, R.id.land_top_menu_container, "field 'mLandTopMenuContainer'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.land_play_button, "field 'mLandPlayButton' and method 'onLandPlayButtonClicked'");
        target.mLandPlayButton = Utils.castView(view, R.id.land_play_button, "field 'mLandPlayButton'", SwitchButton.class);
        // The landscape play button has a click listener of its own; no portrait play button is
        // bound in this class.
        landPlayButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLandPlayButtonClicked();
            }
        });
        target.mLandTitle = Utils.findRequiredViewAsType(source, R.id.land_title, "field 'mLandTitle'", TextView.class);
        // land_mic goes through a checked-change listener like tb_mic, so a setChecked from code
        // on either button reaches onToggleMic.
        view = Utils.findRequiredView(source, R.id.land_mic, "field 'mLandMicButton' and method 'onToggleMic'");
        target.mLandMicButton = Utils.castView(view, R.id.land_mic, "field 'mLandMicButton'", SwitchButton.class);
        landMicView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onToggleMic(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.land_voice, "field 'mLandVoiceButton' and method 'onToggleVoice'");
        target.mLandVoiceButton = Utils.castView(view, R.id.land_voice, "field 'mLandVoiceButton'", SwitchButton.class);
        landVoiceView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onToggleVoice(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.land_screen_setting, "field 'mLandScreenSetting' and method 'onScreenSettingClicked'");
        target.mLandScreenSetting = Utils.castView(view, R.id.land_screen_setting, "field 'mLandScreenSetting'", SwitchButton.class);
        landScreenSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onScreenSettingClicked();
            }
        });
        target.mLandBottomMenuContainer = Utils.findRequiredViewAsType(source, R.id.land_bottom_menu_container, "field 'mLandBottomMenuContainer'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.land_full_screen, "field 'mLandFullScreen' and method 'onFullScreenClicked'");
        target.mLandFullScreen = Utils.castView(view, R.id.land_full_screen, "field 'mLandFullScreen'", SwitchButton.class);
        landFullScreenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFullScreenClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.land_screen_shot, "field 'mLandScreenShot' and method 'onScreenShotClicked'");
        target.mLandScreenShot = Utils.castView(view, R.id.land_screen_shot, "field 'mLandScreenShot'", SwitchButton.class);
        landScreenShotView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onScreenShotClicked();
            }
        });
        // The screen-setting options are bound only as fields; none of them gets a listener here.
        target.mScreenSettingOptionContainer = Utils.findRequiredViewAsType(source, R.id.screen_setting_option_container, "field 'mScreenSettingOptionContainer'", ConstraintLayout.class);
        target.mScreenSettingDefault = Utils.findRequiredViewAsType(source, R.id.screen_setting_default, "field 'mScreenSettingDefault'", RadioButton.class);
        target.mScreenSettingQuickMovement = Utils.findRequiredViewAsType(source, R.id.screen_setting_quick_movement, "field 'mScreenSettingQuickMovement'", RadioButton.class);
        target.mScreenSettingStrongLight = Utils.findRequiredViewAsType(source, R.id.screen_setting_strong_light, "field 'mScreenSettingStrongLight'", RadioButton.class);
        // The field mScreenSettingBackLight is filled from the screen_setting_infrared id; the
        // field and id names differ, so search by id when changing this view.
        target.mScreenSettingBackLight = Utils.findRequiredViewAsType(source, R.id.screen_setting_infrared, "field 'mScreenSettingBackLight'", RadioButton.class);
        target.mScreenSettingRadioGroup = Utils.findRequiredViewAsType(source, R.id.screen_setting_radio_group, "field 'mScreenSettingRadioGroup'", RadioGroupExt.class);
        target.mScreenSettingWideDynamic = Utils.findRequiredViewAsType(source, R.id.screen_setting_wide_dynamic, "field 'mScreenSettingWideDynamic'", RadioButton.class);
        // share receives the clicked view, unlike most handlers here, which take no argument.
        view = Utils.findRequiredView(source, R.id.share, "field 'tvShare' and method 'share'");
        target.tvShare = Utils.castView(view, R.id.share, "field 'tvShare'", TextView.class);
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.share(p0);
            }
        });
        // Bound by literal id with no field; onOptionClicked receives the clicked view.
        view = Utils.findRequiredView(source, 2131297011, "method 'onOptionClicked'");
        view2131297011 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOptionClicked(p0);
            }
        });
        // onBackClicked is the last binding; the literal id must match a view in the layout or the
        // required lookup throws.
        view = Utils.findRequiredView(source, 2131296999, "method 'onBackClicked'");
        view2131296999 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClicked(p0);
            }
        });
    }

    /**
     * Clears all activity fields, then for each kept view removes the kind of listener that was
     * set on it and drops the reference.
     */
    @Override
    @CallSuper
    public void unbind() {
        TOCOPlayerVideoActivity target = this.target;
        // The local copy lets the fields be cleared after this.target is nulled; a second call
        // fails here instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Without these nulls the activity would keep the old views after unbind; code that
        // touches them later gets a NullPointerException.
        target.mCustomToolbar = null;
        target.mPlayStateFlipper = null;
        target.mTextureView = null;
        target.tvElectric = null;
        target.recordBtn = null;
        target.recordTimeView = null;
        target.mMenuContainer = null;
        target.mSafeProtect = null;
        target.mHistoryVideo = null;
        target.mSafeDot = null;
        target.mPreview = null;
        target.mVoiceContainer = null;
        target.mVoiceButton = null;
        target.mMicContainer = null;
        target.mMicButton = null;
        target.mScreenSetting = null;
        target.mFullScreen = null;
        target.mScreenShot = null;
        target.landRecord = null;
        target.mVideoContainer = null;
        target.mLandTopMenuContainer = null;
        target.mLandPlayButton = null;
        target.mLandTitle = null;
        target.mLandMicButton = null;
        target.mLandVoiceButton = null;
        target.mLandScreenSetting = null;
        target.mLandBottomMenuContainer = null;
        target.mLandFullScreen = null;
        target.mLandScreenShot = null;
        target.mScreenSettingOptionContainer = null;
        target.mScreenSettingDefault = null;
        target.mScreenSettingQuickMovement = null;
        target.mScreenSettingStrongLight = null;
        target.mScreenSettingBackLight = null;
        target.mScreenSettingRadioGroup = null;
        target.mScreenSettingWideDynamic = null;
        target.tvShare = null;

        // Removing each listener drops the view's reference to the activity.
        recordVideoBtnView.setOnClickListener(null);
        recordVideoBtnView = null;
        safeProtectView.setOnClickListener(null);
        safeProtectView = null;
        historyVideoView.setOnClickListener(null);
        historyVideoView = null;
        ((CompoundButton) tbVoiceView).setOnCheckedChangeListener(null);
        // Checked-change views are cleared with setOnCheckedChangeListener(null), matching the
        // kind set in the constructor; setOnClickListener(null) would leave the toggle handler in
        // place.
        tbVoiceView = null;
        ((CompoundButton) tbMicView).setOnCheckedChangeListener(null);
        tbMicView = null;
        screenSettingView.setOnClickListener(null);
        screenSettingView = null;
        fullscreenView.setOnClickListener(null);
        fullscreenView = null;
        screenshotView.setOnClickListener(null);
        screenshotView = null;
        // landRecordView had a click listener, so it is cleared with setOnClickListener(null) even
        // though it is a SwitchButton.
        landRecordView.setOnClickListener(null);
        landRecordView = null;
        videoContainerView.setOnClickListener(null);
        videoContainerView = null;
        landPlayButtonView.setOnClickListener(null);
        landPlayButtonView = null;
        ((CompoundButton) landMicView).setOnCheckedChangeListener(null);
        landMicView = null;
        ((CompoundButton) landVoiceView).setOnCheckedChangeListener(null);
        landVoiceView = null;
        landScreenSettingView.setOnClickListener(null);
        landScreenSettingView = null;
        landFullScreenView.setOnClickListener(null);
        landFullScreenView = null;
        landScreenShotView.setOnClickListener(null);
        landScreenShotView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        // The literal-id views are detached last, mirroring the order of binding.
        view2131297011.setOnClickListener(null);
        view2131297011 = null;
        view2131296999.setOnClickListener(null);
        view2131296999 = null;
    }
}
