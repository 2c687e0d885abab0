/*
 * Security settings of a legacy camera; started with "CIDINFO" = MsgCidData and "cloudState".
 * Rows are shown for the features the device has. The alarm switch, interval, sensitivity, alarm
 * time and AI objects go to the server as MsgCidSetReq (reply 1057), and the rows open with the
 * settings MsgCidGetReq reads (1059). Person detection (DP 543) and motion tracking
 * (DP 547) are device data points; they cannot both be on, so turning one on first reads the
 * other (PersonDetectSwitchResult/MotionTrackSwitchResult) and asks before switching it off.
 * Area, sound and AI rows open their own screens, which save their settings themselves or return them here; the
 * sound screen opens with the sound recorded for the device (DP 552) when there is one.
 */
package com.talririo.smartcall.activity.video.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DP;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.MsgPackUtils;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.dialog.ItemSelectDialog;
import com.talririo.smartcall.engine.ClientConstants;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.MsgDeviceConfig;
import com.talririo.smartcall.entity.msg.RspMsgHeader;
import com.talririo.smartcall.entity.msg.req.MsgCidGetReq;
import com.talririo.smartcall.entity.msg.req.MsgCidSetReq;
import com.talririo.smartcall.utils.AlarmUtil;
import com.talririo.smartcall.utils.DPManager;
import com.talririo.smartcall.utils.DeviceParamUtil;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.widget.ConfigItemLayout;
import com.talririo.utils.entity.AlarmInfo;

import java.io.IOException;

import io.reactivex.functions.Consumer;

/**
 * State comes from the "CIDINFO" extra and is then overwritten by the 1059 config reply and the
 * data-point query. Every user change is sent to the device right away, and the row is updated
 * before the server answers.
 */
public class SafeProtectActivity extends BaseActivity {
    /**
     * These request codes tie each startActivityForResult call to its case in onActivityResult.
     */
    private static final int TO_SENSITIVITY = 1;
    private static final int TO_ALARM_TIME = 2;
    private static final int TO_AI = 3;
    private static final int TO_CALL_REMINDER = 4;
    private static final int TO_DECIBEL_SENSITIVITY = 5;
    private static final int TO_MOTION_TRACK_RESET = 6;

    @BindView(R.id.motion_track)
    ConfigItemLayout motionTrack;
    @BindView(R.id.motion_track_tip)
    TextView motionTrackTip;
    @BindView(R.id.item_alarm)
    ConfigItemLayout alarmItem;
    @BindView(R.id.item_interval)
    ConfigItemLayout intervalItem;
    @BindView(R.id.item_sensitivity)
    ConfigItemLayout sensitivityItem;
    @BindView(R.id.item_sounds)
    ConfigItemLayout soundsItem;
    @BindView(R.id.item_alarm_time)
    ConfigItemLayout alarmTimeItem;
    @BindView(R.id.item_ai)
    ConfigItemLayout aiItem;
    @BindView(R.id.item_area)
    ConfigItemLayout areaItem;
    @BindView(R.id.ll_items)
    LinearLayout itemsLayout;
    @BindView(R.id.ll_area)
    LinearLayout areaLayout;
    @BindView(R.id.tv_alarm_tip)
    TextView tvAlarmTips;
    @BindView(R.id.ll_ai)
    LinearLayout objectRec;
    @BindView(R.id.item_person_detect)
    ConfigItemLayout mPersonDetect;
    @BindView(R.id.person_detect_desc)
    TextView mPersonDetectDesc;
    @BindView(R.id.item_car_detect)
    ConfigItemLayout mCarDetect;
    @BindView(R.id.ll_person_detect)
    LinearLayout mPersonDetectContainer;
    @BindView(R.id.ll_car_detect)
    LinearLayout mCarDetectContainer;
    @BindView(R.id.call_reminder)
    ConfigItemLayout mCallReminder;
    @BindView(R.id.cry_detect_ll)
    LinearLayout mCryDetectLayout;
    @BindView(R.id.cry_detect)
    ConfigItemLayout mCryDetect;
    @BindView(R.id.decibel_detect_ll)
    LinearLayout mDecielDetectLayout;
    @BindView(R.id.decibel_detect)
    ConfigItemLayout mDecibelDetect;
    @BindView(R.id.decibel_sensitivity)
    ConfigItemLayout mDecibelSensitivity;
    @BindView(R.id.motion_track_reset)
    ConfigItemLayout mMotionTrackReset;
    @BindView(R.id.face_capture_ll)
    LinearLayout mFaceCaptureLayout;
    @BindView(R.id.face_capture)
    ConfigItemLayout mFaceCapture;

    /**
     * This depends on the share_account flag as well as the os, so the same model can show or hide
     * tracking depending on the account.
     */
    boolean hasMotionTrack;
    private MsgCidData dev;
    private AlarmInfo alarmInfo = new AlarmInfo();
    /**
     * sensitivity is an index into show_sensitive and starts at 1; interval, decibelSensitivity
     * and motionTrackReset are indexes into their arrays and start at 0.
     */
    private int sensitivity = 1, interval, callReminder, decibelSensitivity, motionTrackReset;
    /**
     * Stays empty until the config reply or the AI screen supplies objects; it is what the AI
     * screen is opened with.
     */
    private int[] aiObjects = new int[0];
    /**
     * Stays null until DP 552 is read; clickSounds treats null as "no recorded sound".
     */
    private DP.DPCustomizedRecord sound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_protect);
        ButterKnife.bind(this);
        setTitle(R.string.SECURE);
        // Unlike the device-info screen, the whole MsgCidData comes serialized in the extra. When
        // it is missing, the screen finishes before any listener is attached.
        dev = (MsgCidData) getIntent().getSerializableExtra("CIDINFO");
        if (dev == null) {
            finish();
            return;
        }
        // 0x7F sets all seven day bits, so every day is selected until the device reports
        // warn_week.
        alarmInfo.days = 0x7F;
        int os = dev.os;
        hasMotionTrack = DeviceParamUtil.hasRemoteControl(os, dev.share_account);
        intervalItem.setVisibility(DeviceParamUtil.hasAlarmInterval(os) ? View.VISIBLE : View.GONE);
        sensitivityItem.setVisibility(DeviceParamUtil.hasSensitivity(os) ? View.VISIBLE : View.GONE);
        soundsItem.setVisibility(DeviceParamUtil.hasVoice(os) ? View.VISIBLE : View.GONE);
        alarmTimeItem.setVisibility(DeviceParamUtil.hasAlarmPeriod(os) ? View.VISIBLE : View.GONE);
        objectRec.setVisibility(DeviceParamUtil.hasAI(os) ? View.VISIBLE : View.GONE);
        areaLayout.setVisibility(DeviceParamUtil.hasAreaDetection(os) ? View.VISIBLE : View.GONE);
        mPersonDetectContainer.setVisibility(DeviceParamUtil.hasMotionRecongnitionSwitch(os) ? View.VISIBLE : View.GONE);
        motionTrack.setVisibility(hasMotionTrack ? View.VISIBLE : View.GONE);
        motionTrackTip.setVisibility(hasMotionTrack ? View.VISIBLE : View.GONE);
        // The reset row stays hidden until DP 547 reads true or the user turns tracking on.
        mMotionTrackReset.setVisibility(View.GONE);
        // no request in the app carries these switches
        mCarDetectContainer.setVisibility(View.GONE);
        mCryDetectLayout.setVisibility(View.GONE);
        mDecielDetectLayout.setVisibility(View.GONE);
        mFaceCaptureLayout.setVisibility(View.GONE);
        // The default index 1 is shown until the config reply replaces it.
        sensitivityItem.setValueText(getResources().getStringArray(R.array.show_sensitive)[sensitivity]);

        // The first alarm state is taken from the list entry's is_recv_warn, where only 1 means
        // on.
        showAlarm(dev.is_recv_warn == 1);
        // The row and the settings list change immediately; the request carries only warn_enable,
        // and its 1057 reply closes the progress dialog.
        alarmItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showAlarm(isChecked);
                MsgCidSetReq req = new MsgCidSetReq(dev.cid);
                req.warn_enable = isChecked ? 1 : 0;
                submitSet(req);
            }
        });
        // Turning person detection on or off first reads the current motion-tracking DP 547. The
        // result handler gets the new state and the switch so it can act on the conflict. Query
        // errors such as a timeout are only logged.
        mPersonDetect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                addDisposable(DPManager.get().getTargetObservable(DPManager.get().querySingleDP(dev.cid, 547L, now()))
                        .subscribe(new PersonDetectSwitchResult(SafeProtectActivity.this, isChecked, buttonView), throwable -> DswLog.i("time out: " + throwable)));
            }
        });
        // This is the mirror of the person switch: it reads DP 543 before acting on the tracking
        // change.
        motionTrack.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                addDisposable(DPManager.get().getTargetObservable(DPManager.get().querySingleDP(dev.cid, 543L, now()))
                        .subscribe(new MotionTrackSwitchResult(SafeProtectActivity.this, isChecked, buttonView), throwable -> DswLog.i("time out: " + throwable)));
            }
        });
        // The data-point query and the config request are sent only after the listeners exist;
        // their answers arrive asynchronously through loadCheckStates and handleMsgpackMsg.
        loadCheckStates();
        // The answer comes back as message 1059 and is applied by showConfig.
        MyApp.wsRequest(new MsgCidGetReq(dev.cid).toBytes());
    }

    /**
     * When the alarm is off, the whole settings list is hidden and the tip is shown in its place.
     */
    private void showAlarm(boolean on) {
        alarmItem.setSwitchState(on, false);
        itemsLayout.setVisibility(on ? View.VISIBLE : View.GONE);
        tvAlarmTips.setVisibility(on ? View.GONE : View.VISIBLE);
    }

    /**
     * The rows of the device's settings as read back (MsgCidGetReq); those it has not reported keep their defaults.
     */
    private void showConfig(MsgDeviceConfig config) {
        // A value of -1 marks a setting the device did not report, and the current value is kept
        // for it.
        if (config.warn_enable != -1) showAlarm(config.warn_enable == 1);
        if (config.sensitivity != -1) sensitivity = config.sensitivity;
        // The sensitivity row is re-rendered even when nothing changed, so it always matches the
        // field.
        sensitivityItem.setValueText(getResources().getStringArray(R.array.show_sensitive)[sensitivity]);
        if (config.alarm_interval != -1) {
            interval = config.alarm_interval;
            // The interval is used directly as an array index, e.g. 2 shows the third entry of
            // video_alarm_intervals.
            intervalItem.setValueText(getResources().getStringArray(R.array.video_alarm_intervals)[interval]);
        }
        if (config.ai_objects != null) aiObjects = config.ai_objects;
        if (config.warn_week != -1) alarmInfo.days = config.warn_week;
        // A begin/end pair is only used when both are reported. It is stored as a one-element JSON
        // array labelled WARN_TIME, the form that AlarmUtil and the alarm time screen read.
        if (config.warn_begin_time != -1 && config.warn_end_time != -1) {
            MsgDeviceConfig.MultiAlarm period = new MsgDeviceConfig.MultiAlarm();
            period.warn_begin_time = config.warn_begin_time;
            period.warn_end_time = config.warn_end_time;
            period.warn_alias = getString(R.string.WARN_TIME);
            alarmInfo.multi_warn = new Gson().toJson(new MsgDeviceConfig.MultiAlarm[]{period});
        }
        showAlarmTime();
    }

    /**
     * The alarm time row: the days, named as the time screen names them, and the periods.
     */
    private void showAlarmTime() {
        // The day bits are written in binary, read back as a decimal number, and zero-padded to
        // seven digits. For example, days 31 gives "11111", then 11111, then "0011111".
        // getDaysHint returns a string id for that pattern, or 0 when it has none.
        int hint = MultiAlarm.getDaysHint(String.format("%07d", Integer.parseInt(Integer.toBinaryString(alarmInfo.days), 10)));
        StringBuilder text = new StringBuilder(hint == 0 ? "" : getString(hint));
        String[] weeks = getResources().getStringArray(R.array.show_weeks);
        // Only when there is no hint are the selected day names listed one by one, using the same
        // Monday-first bit order as AlarmDaysSelectActivity.
        for (int i = 0; hint == 0 && i < weeks.length; i++) {
            if (AlarmInfo.isSelectedDay(alarmInfo.days, i)) text.append(weeks[i]).append(' ');
        }
        for (AlarmInfo.MultiAlarmInfo period : AlarmUtil.MultiAlarmInfofromGson(alarmInfo.multi_warn)) {
            text.append(' ').append(period.startTime).append('-').append(period.endTime);
        }
        // trim removes the leading space that the period loop adds when no day text comes before
        // it.
        alarmTimeItem.setValueText(text.toString().trim());
    }

    /**
     * Reads DP 543 and 547 to show the person detection and motion tracking switches, and DP 552, the recorded alarm sound.
     */
    private void loadCheckStates() {
        // All three DPs are read in one query as of now(). The msgpack reply maps each id to an
        // array, and only the first element of each array is used; ids that are missing or empty
        // leave their switch unchanged.
        addDisposable(DPManager.get().getTargetObservable(
                DPManager.get().queryMultDPByVersion(dev.cid, new long[]{543L, 547L, 552L}, now()))
                .subscribe(new Consumer<DP.MHeader>() {
                    @Override
                    public void accept(DP.MHeader header) throws Exception {
                        DP.QueryDPRsp rsp = MsgPackUtils.unpack(header.source, DP.QueryDPRsp.class);
                        if (rsp == null || rsp.map == null) return;
                        DP.MapArray person = rsp.map.get(543);
                        if (person != null && !person.isEmpty()) {
                            mPersonDetect.setSwitchState(MsgPackUtils.unpackBoolean(person.get(0).value), false);
                        }
                        DP.MapArray track = rsp.map.get(547);
                        if (track != null && !track.isEmpty()) {
                            motionTrack.setSwitchState(MsgPackUtils.unpackBoolean(track.get(0).value), false);
                            // The reset row follows the tracking switch.
                            mMotionTrackReset.setVisibility(motionTrack.isChecked() ? View.VISIBLE : View.GONE);
                        }
                        DP.MapArray record = rsp.map.get(552);
                        if (record != null && !record.isEmpty()) {
                            // The decoded record is kept for clickSounds; nothing is shown for it
                            // here.
                            sound = MsgPackUtils.unpack(record.get(0).value, DP.DPCustomizedRecord.class);
                        }
                    }
                }, throwable -> DswLog.i("time out: " + throwable)));
    }

    /**
     * Only the checked state is used; the button is not touched here.
     */
    void setPersonCheckState(CompoundButton buttonView, boolean isChecked) {
        submitCheckState(543L, isChecked);
    }

    void setMotionTrackCheckState(CompoundButton buttonView, boolean isChecked) {
        submitCheckState(547L, isChecked);
        mMotionTrackReset.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * The boolean is msgpack-packed and written as a single DP. A packing IOException is only
     * logged. Unlike submitSet, no progress dialog is shown and no reply is awaited.
     */
    void submitCheckState(long dpId, boolean isChecked) {
        try {
            DPManager.get().setSingleDP(dev.cid, dpId, MsgPackUtils.pack(isChecked));
        } catch (IOException e) {
            DswLog.ex(e.toString());
        }
    }

    /**
     * If checkLogin fails, nothing is sent and no dialog opens; otherwise the progress dialog
     * stays up until the 1057 reply dismisses it.
     */
    private void submitSet(MsgCidSetReq req) {
        if (!checkLogin()) return;
        mProgressDialog.showDialog(getString(R.string.SETTING));
        MyApp.wsRequest(req.toBytes());
    }

    /**
     * The dialog opens on the current interval. On confirm, the local index and the row change
     * before the server replies; cancel leaves everything as it was.
     */
    public void clickInterval() {
        final String[] intervals = getResources().getStringArray(R.array.video_alarm_intervals);
        ItemSelectDialog dialog = new ItemSelectDialog();
        dialog.updateItem(intervals);
        dialog.updateIndex(interval);
        dialog.setOnDialogListener(new ItemSelectDialog.OnDialogListener() {
            @Override
            public void onConfirm(int index) {
                interval = index;
                intervalItem.setValueText(intervals[index]);
                MsgCidSetReq req = new MsgCidSetReq(dev.cid);
                req.alarm_interval = index;
                submitSet(req);
            }

            @Override
            public void onCancle() {
            }
        });
        dialog.show(getSupportFragmentManager(), "interval");
    }

    /**
     * The chosen index comes back in onActivityResult under the same key and is sent from there.
     */
    public void clickSensitivity() {
        startActivityForResult(new Intent(this, SensitiveActivity.class)
                .putExtra(ClientConstants.SELECT_SENS_INDEX, sensitivity), TO_SENSITIVITY);
    }

    public void clickSounds() {
        // A sound counts as recorded only when its type is 1; otherwise the screen gets recordType
        // 0 and a null audioPath.
        boolean recorded = sound != null && sound.type == 1;
        startActivity(new Intent(this, RecordAlarmActivity.class).putExtra("cid", dev.cid)
                .putExtra("recordType", recorded ? 1 : 0).putExtra("audioPath", recorded ? sound.url : null));
    }

    public void clickAlarmTime() {
        // The returned AlarmInfo replaces the local one in onActivityResult.
        startActivityForResult(new Intent(this, MultiAlarm.class).putExtra(ClientConstants.ALARMINFO, alarmInfo), TO_ALARM_TIME);
    }

    /**
     * The whole device and the current objects are passed; the edited array comes back under the
     * same key.
     */
    public void clickAi() {
        startActivityForResult(new Intent(this, DeviceAIRecognitionActivity.class)
                .putExtra("CIDINFO", dev).putExtra("KEY_AI_OBJECTS", aiObjects), TO_AI);
    }

    public void clickArea() {
        // Only the cid string is passed under "CIDINFO", and no result is expected; the area
        // screen keeps its own settings.
        startActivity(new Intent(this, AreaCheckActivity.class).putExtra("CIDINFO", dev.cid));
    }

    /**
     * The returned index is only stored, and no request is sent for it.
     */
    public void clickCallReminder() {
        startActivityForResult(new Intent(this, MultiSelectActivity.class)
                .putExtra("type", "call_reminder").putExtra(ClientConstants.SELECT_INDEX, callReminder), TO_CALL_REMINDER);
    }

    public void decibelSensitivity() {
        startActivityForResult(new Intent(this, BaseSettingActivity.class)
                .putExtra("type", "decibel_sensitivity").putExtra(ClientConstants.SELECT_INDEX, decibelSensitivity), TO_DECIBEL_SENSITIVITY);
    }

    public void motion_track_reset() {
        startActivityForResult(new Intent(this, BaseSettingActivity.class)
                .putExtra("type", "motion_track_reset").putExtra(ClientConstants.SELECT_INDEX, motionTrackReset), TO_MOTION_TRACK_RESET);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or a missing result intent leaves every setting unchanged.
        if (resultCode != RESULT_OK || data == null) return;
        switch (requestCode) {
            case TO_SENSITIVITY:
                // If the extra is missing, the current sensitivity is kept, yet the request is
                // still sent.
                sensitivity = data.getIntExtra(ClientConstants.SELECT_SENS_INDEX, sensitivity);
                sensitivityItem.setValueText(getResources().getStringArray(R.array.show_sensitive)[sensitivity]);
                MsgCidSetReq sens = new MsgCidSetReq(dev.cid);
                sens.sensitivity = sensitivity;
                submitSet(sens);
                break;
            case TO_ALARM_TIME:
                AlarmInfo info = data.getParcelableExtra(ClientConstants.ALARMINFO);
                if (info == null) return;
                alarmInfo = info;
                showAlarmTime();
                MsgCidSetReq time = new MsgCidSetReq(dev.cid);
                time.warn_week = info.days;
                // The request holds a single begin/end pair, so only the first period is sent. For
                // example, with three periods, the device gets only the first one's times, cast to
                // int.
                MsgDeviceConfig.MultiAlarm[] periods = new Gson().fromJson(info.multi_warn, MsgDeviceConfig.MultiAlarm[].class);
                if (periods != null && periods.length > 0) {
                    time.warn_begin_time = (int) periods[0].warn_begin_time;
                    time.warn_end_time = (int) periods[0].warn_end_time;
                }
                submitSet(time);
                break;
            case TO_AI:
                int[] objects = data.getIntArrayExtra("KEY_AI_OBJECTS");
                // A missing array keeps the previous objects and sends nothing.
                if (objects == null) return;
                aiObjects = objects;
                MsgCidSetReq ai = new MsgCidSetReq(dev.cid);
                ai.ai_objects = objects;
                submitSet(ai);
                break;
            case TO_CALL_REMINDER:
                // Stored for the next time the reminder screen opens; there is no server field for
                // it here.
                callReminder = data.getIntExtra(ClientConstants.SELECT_INDEX, callReminder);
                break;
            case TO_DECIBEL_SENSITIVITY:
                decibelSensitivity = data.getIntExtra(ClientConstants.SELECT_INDEX, decibelSensitivity);
                mDecibelSensitivity.setValueText(getResources().getStringArray(R.array.show_sensitive)[decibelSensitivity]);
                break;
            case TO_MOTION_TRACK_RESET:
                motionTrackReset = data.getIntExtra(ClientConstants.SELECT_INDEX, motionTrackReset);
                mMotionTrackReset.setValueText(getResources().getStringArray(R.array.motion_track_rest)[motionTrackReset]);
                break;
        }
    }

    @Override
    public void handleMsgpackMsg(int msgType, MsgpackMsg.MsgHeader header) {
        // Every set reply dismisses the dialog, and ret 0 picks the success toast, so several
        // quick changes share one dialog.
        if (header.msgId == 1057 && header instanceof RspMsgHeader) {
            mProgressDialog.dismissDialog();
            ToastUtil.showToast(this, getString(((RspMsgHeader) header).ret == 0 ? R.string.PWD_OK_2 : R.string.SETTINGS_FAILED));
        } else if (header.msgId == 1059 && header instanceof MsgDeviceConfig) {
            MsgDeviceConfig config = (MsgDeviceConfig) header;
            // A config for another cid, or one with a non-zero ret, is ignored.
            if (config.cid != null && config.cid.equals(dev.cid) && config.ret == 0) showConfig(config);
        }
    }
}
