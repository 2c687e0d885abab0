/*
 * Binds the views of SafeProtectActivity's layout onto the activity's fields and connects nine
 * clickable rows to its click handlers, following ButterKnife's Unbinder contract. The constructor
 * looks up every view by resource id under one root view and fails as soon as a required view is
 * missing or has the wrong type. For each clickable row it also keeps its own reference, so the
 * listener can be removed later. unbind() must run exactly once: afterwards the activity's view
 * fields are null and no listener set here stays attached, and a second call throws.
 */
package com.talririo.smartcall.activity.video.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.ConfigItemLayout;

public class SafeProtectActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields get filled; unbind() sets it to null, and that null is how a
     * repeated unbind() is detected.
     */
    private SafeProtectActivity target;

    /**
     * These nine references exist only so unbind() can clear the click listeners; views bound
     * without a handler are not stored in this object.
     */
    private View intervalItemView;
    private View sensitivityItemView;
    private View soundsItemView;
    private View alarmTimeItemView;
    private View aiItemView;
    private View areaItemView;
    private View callReminderView;
    private View decibelSensitivityView;
    private View motionTrackResetView;

    @UiThread
    public SafeProtectActivity_ViewBinding(SafeProtectActivity target) {
        // Searches from the window's decor view, so every id must already be in the activity's
        // content hierarchy, which means this runs after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SafeProtectActivity_ViewBinding(final SafeProtectActivity target, View source) {
        this.target = target;

        // The same variable is reused for each clickable row: the view is found as a plain View,
        // cast for the target field, then given its listener.
        View view;
        // findRequiredViewAsType throws if the id is absent or the view is not a ConfigItemLayout;
        // the quoted text names the field in that error message.
        target.motionTrack = Utils.findRequiredViewAsType(source, R.id.motion_track, "field 'motionTrack'", ConfigItemLayout.class);
        target.motionTrackTip = Utils.findRequiredViewAsType(source, R.id.motion_track_tip, "field 'motionTrackTip'", TextView.class);
        target.alarmItem = Utils.findRequiredViewAsType(source, R.id.item_alarm, "field 'alarmItem'", ConfigItemLayout.class);
        // Lookup and cast are split for rows with a handler, so one View instance is stored both
        // in the activity field and in intervalItemView for unbind().
        view = Utils.findRequiredView(source, R.id.item_interval, "field 'intervalItem' and method 'clickInterval'");
        target.intervalItem = Utils.castView(view, R.id.item_interval, "field 'intervalItem'", ConfigItemLayout.class);
        intervalItemView = view;
        // DebouncingOnClickListener drops a click that follows right after one it has just
        // handled, so a quick double tap calls clickInterval only once; the clicked view argument
        // is ignored.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickInterval();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_sensitivity, "field 'sensitivityItem' and method 'clickSensitivity'");
        target.sensitivityItem = Utils.castView(view, R.id.item_sensitivity, "field 'sensitivityItem'", ConfigItemLayout.class);
        sensitivityItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSensitivity();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_sounds, "field 'soundsItem' and method 'clickSounds'");
        target.soundsItem = Utils.castView(view, R.id.item_sounds, "field 'soundsItem'", ConfigItemLayout.class);
        soundsItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSounds();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_alarm_time, "field 'alarmTimeItem' and method 'clickAlarmTime'");
        target.alarmTimeItem = Utils.castView(view, R.id.item_alarm_time, "field 'alarmTimeItem'", ConfigItemLayout.class);
        alarmTimeItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickAlarmTime();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_ai, "field 'aiItem' and method 'clickAi'");
        target.aiItem = Utils.castView(view, R.id.item_ai, "field 'aiItem'", ConfigItemLayout.class);
        aiItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickAi();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_area, "field 'areaItem' and method 'clickArea'");
        target.areaItem = Utils.castView(view, R.id.item_area, "field 'areaItem'", ConfigItemLayout.class);
        areaItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickArea();
            }
        });
        // Containers and labels from here on get no listener, so unbind() clears them only by
        // nulling the activity field.
        target.itemsLayout = Utils.findRequiredViewAsType(source, R.id.ll_items, "field 'itemsLayout'", LinearLayout.class);
        target.areaLayout = Utils.findRequiredViewAsType(source, R.id.ll_area, "field 'areaLayout'", LinearLayout.class);
        target.tvAlarmTips = Utils.findRequiredViewAsType(source, R.id.tv_alarm_tip, "field 'tvAlarmTips'", TextView.class);
        target.objectRec = Utils.findRequiredViewAsType(source, R.id.ll_ai, "field 'objectRec'", LinearLayout.class);
        target.mPersonDetect = Utils.findRequiredViewAsType(source, R.id.item_person_detect, "field 'mPersonDetect'", ConfigItemLayout.class);
        target.mPersonDetectDesc = Utils.findRequiredViewAsType(source, R.id.person_detect_desc, "field 'mPersonDetectDesc'", TextView.class);
        target.mCarDetect = Utils.findRequiredViewAsType(source, R.id.item_car_detect, "field 'mCarDetect'", ConfigItemLayout.class);
        target.mPersonDetectContainer = Utils.findRequiredViewAsType(source, R.id.ll_person_detect, "field 'mPersonDetectContainer'", LinearLayout.class);
        target.mCarDetectContainer = Utils.findRequiredViewAsType(source, R.id.ll_car_detect, "field 'mCarDetectContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.call_reminder, "field 'mCallReminder' and method 'clickCallReminder'");
        target.mCallReminder = Utils.castView(view, R.id.call_reminder, "field 'mCallReminder'", ConfigItemLayout.class);
        callReminderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCallReminder();
            }
        });
        target.mCryDetectLayout = Utils.findRequiredViewAsType(source, R.id.cry_detect_ll, "field 'mCryDetectLayout'", LinearLayout.class);
        target.mCryDetect = Utils.findRequiredViewAsType(source, R.id.cry_detect, "field 'mCryDetect'", ConfigItemLayout.class);
        target.mDecielDetectLayout = Utils.findRequiredViewAsType(source, R.id.decibel_detect_ll, "field 'mDecielDetectLayout'", LinearLayout.class);
        target.mDecibelDetect = Utils.findRequiredViewAsType(source, R.id.decibel_detect, "field 'mDecibelDetect'", ConfigItemLayout.class);
        // This handler is decibelSensitivity() and the one below is motion_track_reset(), so
        // neither follows the click-prefix pattern; each name must match a method on
        // SafeProtectActivity exactly.
        view = Utils.findRequiredView(source, R.id.decibel_sensitivity, "field 'mDecibelSensitivity' and method 'decibelSensitivity'");
        target.mDecibelSensitivity = Utils.castView(view, R.id.decibel_sensitivity, "field 'mDecibelSensitivity'", ConfigItemLayout.class);
        decibelSensitivityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.decibelSensitivity();
            }
        });
        view = Utils.findRequiredView(source, R.id.motion_track_reset, "field 'mMotionTrackReset' and method 'motion_track_reset'");
        target.mMotionTrackReset = Utils.castView(view, R.id.motion_track_reset, "field 'mMotionTrackReset'", ConfigItemLayout.class);
        motionTrackResetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.motion_track_reset();
            }
        });
        target.mFaceCaptureLayout = Utils.findRequiredViewAsType(source, R.id.face_capture_ll, "field 'mFaceCaptureLayout'", LinearLayout.class);
        target.mFaceCapture = Utils.findRequiredViewAsType(source, R.id.face_capture, "field 'mFaceCapture'", ConfigItemLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // Copying target into a local before nulling the field lets the rest of the method clear
        // the activity's fields while this object already counts as unbound.
        SafeProtectActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field drops the activity's references to the views it no longer
        // uses; both plain and clickable rows are cleared here.
        target.motionTrack = null;
        target.motionTrackTip = null;
        target.alarmItem = null;
        target.intervalItem = null;
        target.sensitivityItem = null;
        target.soundsItem = null;
        target.alarmTimeItem = null;
        target.aiItem = null;
        target.areaItem = null;
        target.itemsLayout = null;
        target.areaLayout = null;
        target.tvAlarmTips = null;
        target.objectRec = null;
        target.mPersonDetect = null;
        target.mPersonDetectDesc = null;
        target.mCarDetect = null;
        target.mPersonDetectContainer = null;
        target.mCarDetectContainer = null;
        target.mCallReminder = null;
        target.mCryDetectLayout = null;
        target.mCryDetect = null;
        target.mDecielDetectLayout = null;
        target.mDecibelDetect = null;
        target.mDecibelSensitivity = null;
        target.mMotionTrackReset = null;
        target.mFaceCaptureLayout = null;
        target.mFaceCapture = null;

        // Each anonymous listener captures the activity, so removing it from the view stops the
        // view from keeping the activity reachable; the stored view reference is then dropped too.
        intervalItemView.setOnClickListener(null);
        intervalItemView = null;
        sensitivityItemView.setOnClickListener(null);
        sensitivityItemView = null;
        soundsItemView.setOnClickListener(null);
        soundsItemView = null;
        alarmTimeItemView.setOnClickListener(null);
        alarmTimeItemView = null;
        aiItemView.setOnClickListener(null);
        aiItemView = null;
        areaItemView.setOnClickListener(null);
        areaItemView = null;
        callReminderView.setOnClickListener(null);
        callReminderView = null;
        decibelSensitivityView.setOnClickListener(null);
        decibelSensitivityView = null;
        motionTrackResetView.setOnClickListener(null);
        motionTrackResetView = null;
    }
}
