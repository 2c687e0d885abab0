/*
 * Edits one alarm time window, a start and end "HH:mm" plus a title, received as an intent extra
 * together with the list of other windows. Tapping the start or end row opens one shared wheel
 * dialog, and its confirm handler uses flag to decide which text view to fill. The OK button
 * checks the window against the list and sets isValid. onBackPressed then copies the texts into
 * info and returns it as the result only when that check passed. A "type" of 1 opens a title
 * prompt on creation, and 2 leaves the entry at "position" out of the overlap checks.
 */
package com.talririo.smartcall.activity.video.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.engine.ClientConstants;
import com.talririo.smartcall.utils.NotifyDialog;
import com.talririo.smartcall.utils.NotifyEditDialog;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.widget.wheel.OnWheelChangedListener;
import com.talririo.smartcall.widget.wheel.OnWheelClickedListener;
import com.talririo.smartcall.widget.wheel.WheelView;
import com.talririo.smartcall.widget.wheel.adapters.MyNumercWheelAdapter;
import com.talririo.utils.entity.AlarmInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AlarmSetting extends BaseActivity implements View.OnClickListener {

    private static final int TO_SET_DAYS = 0;
    private int flag = 0;//0代表开始时间，1代表结束时间
    TextView mStartTime;
    TextView mEndTime, mDaysText;
    private CheckBox titleCheckbox;
    private TextView mTitle;

    private Dialog mTimeDialog;
    private WheelView hours, mins;

    private NotifyDialog mWarnEnableDialog;
    private NotifyEditDialog mEditNotifyDialog;
    /**
     * Window being edited, taken from the intent and changed in place: the title by the edit
     * dialog, the times by onBackPressed. It is then sent back as the result.
     */
    private AlarmInfo.MultiAlarmInfo info;
    /**
     * The other windows; checkTimeAvailable compares the edited window against them.
     */
    private ArrayList<AlarmInfo.MultiAlarmInfo> infoList;
    /**
     * Read from the "type" extra, -1 when absent; 1 triggers the title prompt and 2 means an
     * existing entry is being edited.
     */
    private int operateType;
    /**
     * Set only by the OK button; onBackPressed returns a result only while it is true.
     */
    private boolean isValid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_alarm_item);


        titleCheckbox = (CheckBox) findViewById(R.id.checkbox);
        titleCheckbox.setVisibility(View.GONE);
        mTitle = (TextView) findViewById(R.id.title);

        setRightBtn(R.string.OK, this);
        setTitle(R.string.TIME);
        setBackBtnOnClickListener(this);

        mDaysText = (TextView) findViewById(R.id.alarm_days);

        findViewById(R.id.alarm_start).setOnClickListener(this);
        findViewById(R.id.alarm_end).setOnClickListener(this);

        //加载时间
        mStartTime = (TextView) findViewById(R.id.alarm_start_time);
        mEndTime = (TextView) findViewById(R.id.alarm_end_time);
        info = getIntent().getParcelableExtra(ClientConstants.MULTI_ALARMINFO);
        infoList = getIntent().getParcelableArrayListExtra(ClientConstants.MULTI_ALARMINFO_LIST);
        operateType = getIntent().getIntExtra("type", -1);
        if (!info.alarmTitle.isEmpty()) {
            mTitle.setText(info.alarmTitle);
        }
        if (info != null) onAlarmChange();
        // Suggested title: "默认时间段" for an empty list, otherwise the WARN_TIME string followed by
        // the list size, e.g. size 2 appends "2".
        if (operateType == 1) {
            editNotify(infoList.size() == 0 ? "默认时间段" : getResources().getString(R.string.WARN_TIME) + infoList.size());
        }


    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ico_back) {
            onBackPressed();
        } else if (id == R.id.right_btn) {
            // OK runs the overlap check, and a pass closes the screen through onBackPressed with
            // isValid already set so the result is returned.
            if (checkTimeAvailable(mStartTime.getText().toString(), mEndTime.getText().toString(), infoList)) {
                isValid = true;
                onBackPressed();
            } else {
                isValid = false;
                notify(R.string.SECURE_ALARM_TIMES_MULTI_SECTION_SELECTED_ERR_TIPS_3_4_1);
            }
        } else if (id == R.id.alarm_start) {
            String startStr = mStartTime.getText().toString();
            // The start text is always plain "HH:mm", e.g. "08:30" seeds the wheels with 8 and 30.
            pickupTime(Integer.parseInt(startStr.split(":")[0]),
                    Integer.parseInt(startStr.split(":")[1]));
            // Setting flag after the call still works because the dialog's confirm handler reads
            // it only when the user taps confirm.
            flag = 0;
        } else if (id == R.id.alarm_end) {
            String endStr = mEndTime.getText().toString();
            // drop the next-day prefix, keeping only the trailing "HH:mm"
            if (endStr.startsWith(getString(R.string.TOW))) {
                endStr = endStr.substring(endStr.length() - 5, endStr.length());
            }
            // Keeps the last two characters of the hour part, or the only one, so any text left
            // before the digits is cut off; "07:15" gives hour 7 and minute 15.
            pickupTime(Integer.parseInt(endStr.split(":")[0].length() > 1
                            ? endStr.split(":")[0].substring(endStr.split(":")[0].length() - 2, endStr.split(":")[0].length())
                            : endStr.split(":")[0].substring(endStr.split(":")[0].length() - 1, endStr.split(":")[0].length())
                    ),
                    Integer.parseInt(endStr.split(":")[1]));
            flag = 1;
        }
    }

    /**
     * Returns false when start equals end, when the end carries the next-day prefix, or when the
     * window overlaps any other entry. Any exception while parsing also ends in false.
     */
    private boolean checkTimeAvailable(String startTime, String endTime, ArrayList<AlarmInfo.MultiAlarmInfo> infoList) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");

        try {
            // With at most one stored window, an end on the next day is rejected outright.
            if ((infoList.size() <= 1 && endTime.contains(getResources().getString(R.string.TOW))) || startTime.equals(endTime)) {
                return false;
            }

            if (infoList.size() >= 1) {
                if (operateType == 2) {
                    // Copies the list before removing so the field and the intent's list keep the
                    // entry being edited.
                    infoList = new ArrayList<>(infoList);
                    // remove(int) removes by index, so the edited window at "position" is not
                    // compared with itself.
                    infoList.remove(getIntent().getIntExtra("position", 0));
                }
                // Rejects when the other start or end lies strictly inside the new window, when
                // the new window sits inside the other, or when both match; e.g. new 08:00–10:00
                // against 09:00–11:00 fails because 08:00 < 09:00 < 10:00. The last clause reads
                // the end view and rejects a next-day end whenever any entry remains.
                for (AlarmInfo.MultiAlarmInfo info : infoList) {
                    if ((simpleDateFormat.parse(startTime).getTime() < simpleDateFormat.parse(info.startTime).getTime()
                            && simpleDateFormat.parse(info.startTime).getTime() < simpleDateFormat.parse(endTime).getTime())
                            || (simpleDateFormat.parse(startTime).getTime() < simpleDateFormat.parse(info.endTime).getTime()
                            && simpleDateFormat.parse(info.endTime).getTime() < simpleDateFormat.parse(endTime).getTime())
                            || (simpleDateFormat.parse(info.startTime).getTime() <= simpleDateFormat.parse(startTime).getTime()
                            && simpleDateFormat.parse(endTime).getTime() <= simpleDateFormat.parse(info.endTime).getTime())
                            || (simpleDateFormat.parse(startTime).getTime() == simpleDateFormat.parse(info.startTime).getTime()
                            && simpleDateFormat.parse(endTime).getTime() == simpleDateFormat.parse(info.endTime).getTime())
                            || mEndTime.getText().toString().contains(getResources().getString(R.string.TOW))) {
                        return false;
                    }
                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies the stored times into the views as they are, so a saved end keeps any next-day
     * prefix.
     */
    public void onAlarmChange() {
        mStartTime.setText(info.startTime);
        mEndTime.setText(info.endTime);

    }

    public void onError(String tip) {
        ToastUtil.showFailToast(this, tip);
    }


    /**
     * Builds one message dialog on first use and reuses it. Both buttons are hidden, so it closes
     * only by tapping the message, back or outside. A call while it is showing does nothing.
     */
    private void notify(int msgId) {
        if (mWarnEnableDialog == null) {
            mWarnEnableDialog = new NotifyDialog(this);
        }
        if (mWarnEnableDialog.isShowing()) {
            return;
        }
        mWarnEnableDialog.hideNegButton();
        mWarnEnableDialog.hidePosButton();
        mWarnEnableDialog.setCancelable(true);
        mWarnEnableDialog.setCanceledOnTouchOutside(true);
        mWarnEnableDialog.show(msgId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWarnEnableDialog.dismiss();
            }
        }, null);
    }

    /**
     * The argument is the text shown in the dialog, not a resource id. Outside touches do not
     * close it, but back does.
     */
    private void editNotify(String msgId) {
        if (mEditNotifyDialog == null) {
            mEditNotifyDialog = new NotifyEditDialog(this);
        }
        if (mEditNotifyDialog.isShowing()) {
            return;
        }
        mEditNotifyDialog.hideNegButton();
        mEditNotifyDialog.setCancelable(true);
        mEditNotifyDialog.setCanceledOnTouchOutside(false);
        mEditNotifyDialog.show(msgId, v -> {
            // Empty input is ignored, and the dialog stays open.
            if (!"".equals(mEditNotifyDialog.getEditText())) {
                mTitle.setText(mEditNotifyDialog.getEditText());
                mEditNotifyDialog.dismiss();
                info.alarmTitle = mEditNotifyDialog.getEditText();
            }
        }, null, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is also written into info.alarmTitle, so typed text stays in info
                // even if the dialog is cancelled.
                info.alarmTitle = s.toString();
            }
        });
    }

    /**
     * The dialog and wheels are built on the first call only. Later calls just move the wheels to
     * the given hour and minute and show it again.
     */
    void pickupTime(int hour, int mins) {
        if (mTimeDialog == null) {
            mTimeDialog = new Dialog(this, R.style.func_custom_dialog);
            View inflate = View.inflate(this, R.layout.dialog_pickup_time, null);
            ((TextView) inflate.findViewById(R.id.cancle)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTimeDialog.dismiss();
                }
            });

            ((TextView) inflate.findViewById(R.id.confirm)).setOnClickListener(v -> {
                mTimeDialog.dismiss();
                if (flag == 0) {
                    // Two-digit padding keeps the "HH:mm" shape that onClick later parses, e.g.
                    // items 7 and 5 give "07:05".
                    mStartTime.setText(String.format("%02d", hours.getCurrentItem()) + ":" + String.format("%02d", this.mins.getCurrentItem()));
                } else {
                    String startStr = mStartTime.getText().toString();
                    String endStr = String.format("%02d", hours.getCurrentItem()) + ":" + String.format("%02d", this.mins.getCurrentItem());
                    long startTime = AlarmInfo.parseTime(startStr);
                    long endTime = AlarmInfo.parseTime(endStr);
                    // When parseTime gives a start later than the end, the window crosses midnight
                    // and the TOW string plus a space is put before the end, e.g. start 22:00 and
                    // end 06:00.
                    mEndTime.setText((startTime > endTime ? (getString(R.string.TOW) + " ") : "") + endStr);
                }
            });
            hours = (WheelView) inflate.findViewById(R.id.hour);
            hours.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // The adapter is told the new current item and redrawn each time the wheel
                    // moves.
                    if (hours.getViewAdapter() != null) {
                        ((MyNumercWheelAdapter) hours.getViewAdapter()).setCurrent(newValue);
                        ((MyNumercWheelAdapter) hours.getViewAdapter()).notifyDataSetChanged();
                    }
                }
            });
            // Range 0–23 makes the item index equal the hour value, which setCurrentItem(hour) and
            // getCurrentItem rely on.
            hours.setViewAdapter(new MyNumercWheelAdapter(this, 0, 23, "%02d"));

            this.mins = (WheelView) inflate.findViewById(R.id.mins);
            this.mins.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    if (AlarmSetting.this.mins.getViewAdapter() != null) {
                        ((MyNumercWheelAdapter) AlarmSetting.this.mins.getViewAdapter()).setCurrent(newValue);
                        ((MyNumercWheelAdapter) AlarmSetting.this.mins.getViewAdapter()).notifyDataSetChanged();
                    }
                }
            });
            // Likewise 0–59, so the minute index equals the minute.
            this.mins.setViewAdapter(new MyNumercWheelAdapter(this, 0, 59, "%02d"));
            OnWheelClickedListener clickedListener = new OnWheelClickedListener() {
                @Override
                public void onItemClicked(WheelView wheel, int itemIndex) {
                    // Tapping an item scrolls the wheel to it, animated.
                    wheel.setCurrentItem(itemIndex, true);
                }
            };
            hours.addClickingListener(clickedListener);
            AlarmSetting.this.mins.addClickingListener(clickedListener);

            mTimeDialog.setContentView(inflate);
            mTimeDialog.setOwnerActivity(this);
            mTimeDialog.setCanceledOnTouchOutside(true);
        }

        hours.setCurrentItem(hour);
        AlarmSetting.this.mins.setCurrentItem(mins);
        try {
            mTimeDialog.show();
            Display dis = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = mTimeDialog.getWindow().getAttributes();
            // The width is applied after show(), stretching the dialog to the full display width.
            params.width = dis.getWidth();
            mTimeDialog.getWindow().setAttributes(params);
        } catch (Exception e) {
            // Any failure while showing or sizing the dialog is only logged.
            DswLog.ex(e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving by back or the back icon without a passing OK returns no result.
        if (isValid) {
            // The incoming intent is reused as result data, so its other extras, such as position
            // and type, go back with the updated info.
            Intent data = getIntent();
            info.startTime = mStartTime.getText().toString();
            info.endTime = mEndTime.getText().toString();
            setResult(RESULT_OK, data.putExtra(ClientConstants.MULTI_ALARMINFO, info));
        }
        super.onBackPressed();
    }

}
