/*
 * Edits a device's alarm time windows and alarm days. They arrive as an AlarmInfo in the launching
 * intent and go back as the result when the user leaves. The window list is parsed from the JSON
 * in multi_warn and shown through AlarmSettingAdapter. Each add or edit round-trips through
 * AlarmSetting via startActivityForResult, and the chosen days come from AlarmDaysSelectActivity.
 * A toggle switches between normal mode and a delete mode where entries are checked and removed.
 * After each list change setAddAlarmEnable decides whether another window may be added, and
 * onBackPressed writes the list back as JSON.
 */
package com.talririo.smartcall.activity.video.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talririo.jiafeigou.R;
import com.talririo.smartcall.adapter.AlarmSettingAdapter;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.engine.ClientConstants;
import com.talririo.smartcall.entity.msg.MsgDeviceConfig;
import com.talririo.smartcall.utils.AlarmUtil;
import com.talririo.smartcall.utils.NotifyDialog;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.utils.entity.AlarmInfo;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class MultiAlarm extends BaseActivity implements View.OnClickListener {

    RecyclerView recyclerViewList;
    TextView addAlarmText;
    TextView deleteAlarmTv;
    TextView mDaysText;
    View mDays;
    /**
     * Request codes that onActivityResult uses to tell which screen has returned.
     */
    public static final int TO_ADD_INFO = 1;
    public static final int TO_SET_INFO = 2;
    private final static int TO_SET_DAYS = 0;
    /**
     * Sixty thousand milliseconds; setAddAlarmEnable adds one of these per gap between windows
     * when it totals the covered time.
     */
    private long ONE_MINUTE = 1 * 60 * 1000L;
    int week = 0;
    NotifyDialog mNotifydialog;

    /**
     * Loaded from resources only while null, so later instances reuse the first array that was
     * loaded.
     */
    static String[] sWeeks;
    ArrayList<AlarmInfo.MultiAlarmInfo> infoList = new ArrayList<>();
    AlarmSettingAdapter adapter;
    /**
     * The AlarmInfo from the launching intent; its days and multi_warn fields are overwritten
     * here, and the same object is sent back in onBackPressed.
     */
    AlarmInfo info;
    int days;
    /**
     * Index of the entry sent to AlarmSetting for editing, so that its result can replace that
     * entry.
     */
    int updatedPosition;
    /**
     * true代表删除状态，false代表闹钟设置状态
     */
    private boolean deleteState = false;

    /**
     * Reads the AlarmInfo, builds the window list and the day text, then the adapter; sWeeks must
     * be loaded before setSelectText reads it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_alarm_setting);
        recyclerViewList = (RecyclerView) this.findViewById(R.id.alarm_lv);
        addAlarmText = (TextView) this.findViewById(R.id.add_alarm);
        addAlarmText.setOnClickListener(this);
        deleteAlarmTv = (TextView) this.findViewById(R.id.delete_alarm);
        deleteAlarmTv.setOnClickListener(this);

        setRightBtn(R.string.MESSAGES_DELETE_FACE, this);
        setTitle(R.string.TIME);
        setBackBtnOnClickListener(this);
        mDays = findViewById(R.id.days);
        mDays.setOnClickListener(this);
        mDaysText = (TextView) findViewById(R.id.alarm_days);
        mDays.setOnClickListener(this);
        info = getIntent().getParcelableExtra(ClientConstants.ALARMINFO);
        // multi_warn holds the windows as JSON, and AlarmUtil turns that JSON into list entries.
        infoList.addAll(AlarmUtil.MultiAlarmInfofromGson(info.multi_warn));
        // With no stored windows the list starts with one whole-day window, which also keeps the
        // add button disabled in setAddAlarmEnable.
        if(infoList.size() == 0){
            AlarmInfo.MultiAlarmInfo info = new AlarmInfo.MultiAlarmInfo();
            info.startTime = "00:00";
            info.endTime = "23:59";
            info.alarmTitle = getResources().getString(R.string.WARN_TIME);
            infoList.add(info);
        }
        addAlarmText.setVisibility(View.VISIBLE);
        deleteAlarmTv.setVisibility(View.GONE);


        if (sWeeks == null) {
            sWeeks = getResources().getStringArray(R.array.show_weeks);
        }
        if (infoList != null) {
            setSelectText();

            initRecycleList();
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen, including from AlarmSetting or the day picker, drops back to
        // normal mode and re-evaluates the add button.
        deleteState = false;
        setAddAlarmVisible(true);
        setAddAlarmEnable(infoList);
    }

    /**
     * true selects normal mode (add button shown, right button reads DELETE) and false selects
     * delete mode (delete button shown, right button reads CANCEL); either way all check marks are
     * cleared, so each delete pass starts empty.
     */
    private void setAddAlarmVisible(boolean state) {
        if (state) {
            addAlarmText.setVisibility(View.VISIBLE);
            deleteAlarmTv.setVisibility(View.GONE);
            setRightBtn(R.string.DELETE);
        } else {
            addAlarmText.setVisibility(View.GONE);
            deleteAlarmTv.setVisibility(View.VISIBLE);
            setRightBtn(R.string.CANCEL);
        }
        if (adapter != null) {
            // The adapter is told that delete mode is on when state is false.
            adapter.checkState(!state);
            for (int i = 0; i < infoList.size(); i++) {
                if (infoList.get(i).isChecked) {
                    infoList.get(i).isChecked = false;
                }
            }
            adapter.notifyDataSetChanged();
        }

    }

    private void setAddAlarmEnable(ArrayList<AlarmInfo.MultiAlarmInfo> infoList) {
        // Four windows is the cap, and a single 00:00–23:59 window already covers the whole day.
        if (infoList.size() == 4 || (infoList.size() == 1 && infoList.get(0).startTime.equals("00:00") && infoList.get(0).endTime.equals("23:59"))) {
            addAlarmText.setEnabled(false);
            return;
        }

        if (null == infoList || infoList.size() == 0) {
            addAlarmText.setEnabled(true);
            return;
        }
        // Times are parsed in UTC, so "HH:mm" maps straight to milliseconds since midnight with no
        // offset from the device time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            long total = 0;
            for (AlarmInfo.MultiAlarmInfo multiInfo : infoList) {
                total += (multiInfo.endTime.equals("00:00") ? 0 : sdf.parse(multiInfo.endTime).getTime()) - (multiInfo.startTime.equals("00:00") ? 0 : sdf.parse(multiInfo.startTime).getTime());
            }
            // Example: 00:00–11:59 and 12:00–23:59 give 719 + 719 minutes, plus one minute for the
            // single gap, which makes 1439 minutes, equal to 23:59, so adding is disabled.
            total += (infoList.size() - 1) * ONE_MINUTE;

            if (total >= sdf.parse("23:59").getTime()) {
                addAlarmText.setEnabled(false);
            } else {
                addAlarmText.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tapping an entry opens AlarmSetting in edit mode (type 2), passing the whole list along with
     * the tapped entry and its position.
     */
    private void initRecycleList() {
        adapter = new AlarmSettingAdapter(infoList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                           @Override
                                           public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                               Intent intent = new Intent(MultiAlarm.this, AlarmSetting.class);
                                               intent.putParcelableArrayListExtra(ClientConstants.MULTI_ALARMINFO_LIST, infoList);
                                               intent.putExtra(ClientConstants.MULTI_ALARMINFO, infoList.get(position));
                                               intent.putExtra("type", 2);
                                               intent.putExtra("position", position);
                                               startActivityForResult(intent, TO_SET_INFO);
                                               updatedPosition = position;
                                           }
                                       }

        );
        recyclerViewList.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewList.setAdapter(adapter);
    }

    private void setSelectText() {
        StringBuilder sb;
        // The binary digits of info.days are read as a decimal number and padded with zeros to
        // seven characters; for example days 3 gives "11", then 11, then "0000011", which
        // getDaysHint maps to WEEKEND.
        String binaryString = String.format("%07d", Integer.parseInt(Integer.toBinaryString(info.days), 10));
        int resId = getDaysHint(binaryString);
        // When no preset name matches, the selected days are listed one by one after the WEEK
        // label, joined by "、", and the trailing separator is removed.
        if (resId == 0) {
            sb = new StringBuilder(getString(R.string.WEEK));
            for (int i = 0; i < sWeeks.length; i++) {
                if (AlarmInfo.isSelectedDay(info.days, i)) {
                    sb.append(sWeeks[i]);
                    sb.append("、");
                }
            }
            if (sb.lastIndexOf("、") != -1) {
                mDaysText.setText(sb.deleteCharAt(sb.lastIndexOf("、")));
            } else {
                mDaysText.setText(sb);
            }
        } else {
            mDaysText.setText(getString(resId));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ico_back:
                onBackPressed();
                break;
            case R.id.days:
                Intent intent = new Intent(this, AlarmDaysSelectActivity.class)
                        .putExtra(ClientConstants.ALARM_WEEKS, info.days);
                startActivityForResult(intent, TO_SET_DAYS);
                break;
            case R.id.right_btn:
                Log.i("MultiAlarm", "当前deleteState值是：" + deleteState);
                // The right button flips the mode; setAddAlarmVisible receives the opposite flag
                // because true there means normal mode.
                deleteState = !deleteState;
                setAddAlarmVisible(!deleteState);
                break;
            case R.id.add_alarm:
                AlarmInfo.MultiAlarmInfo info1 = new AlarmInfo.MultiAlarmInfo();
                // A new window starts right after the last one: parseTime of the last end time
                // plus 1, formatted back by parse2Time; its end time defaults to 23:59.
                info1.startTime = infoList.size() == 0 ? "00:00" : AlarmInfo.parse2Time(AlarmInfo.parseTime(infoList.get(infoList.size() - 1).endTime) + 1);
                info1.endTime = "23:59";
                Intent intent1 = new Intent(this, AlarmSetting.class);
                intent1.putParcelableArrayListExtra(ClientConstants.MULTI_ALARMINFO_LIST, infoList);
                intent1.putExtra(ClientConstants.MULTI_ALARMINFO, info1);
                intent1.putExtra("type", 1);
                startActivityForResult(intent1, TO_ADD_INFO);
                break;
            case R.id.delete_alarm:
                // Walks backwards so that removing an index doesn't shift entries not yet visited;
                // the size check keeps at least one window even if every entry is checked.
                for (int index = infoList.size() - 1; index >= 0; index--) {
                    if (infoList.get(index).isChecked) {
                        if (infoList.size() > 1)
                            infoList.remove(index);
                    }
                }
                setAddAlarmEnable(infoList);
                // After deleting, the screen returns to normal mode.
                deleteState = !deleteState;
                setAddAlarmVisible(!deleteState);
                break;
            default:
                break;
        }
    }

    /**
     * Returns 0 for any pattern that has no preset label, and setSelectText takes 0 as the signal
     * to list the days one by one.
     */
    public static int getDaysHint(String s) {
        if ("0000011".equals(s)) {
            return R.string.WEEKEND;
        }
        if ("1111111".equals(s)) {
            return R.string.EVERY_DAY;
        }
        if ("1111100".equals(s)) {
            return R.string.WEEKDAYS;
        }
        return 0;
    }

    public void onError(String s) {
        ToastUtil.showFailToast(this, s);
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The day picker returns a new days value, which is stored on info so that
                // onBackPressed sends it back.
                case TO_SET_DAYS:
                    week = data.getIntExtra(ClientConstants.ALARM_WEEKS, 0);
                    info.days = week;
                    setSelectText();
                    break;
                case TO_ADD_INFO:
                    AlarmInfo.MultiAlarmInfo info_ = data.getParcelableExtra(ClientConstants.MULTI_ALARMINFO);
                    if (info_ != null) {
                        infoList.add(info_);
                        setAddAlarmEnable(infoList);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case TO_SET_INFO:
                    AlarmInfo.MultiAlarmInfo info_1 = data.getParcelableExtra(ClientConstants.MULTI_ALARMINFO);
                    if (info_1 != null) {
                        // Replaces the entry whose position was saved when it was tapped.
                        infoList.set(updatedPosition, info_1);
                        setAddAlarmEnable(infoList);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Each entry is converted to a MultiAlarm with times from AlarmInfo.parseTime, the list is
        // stored as JSON in info.multi_warn, and info is put back into the launching intent as the
        // result; setResult has to run before super.onBackPressed finishes the activity.
        Intent intent = getIntent();
        ArrayList<MsgDeviceConfig.MultiAlarm> multiAlarms = new ArrayList<>();
        for (AlarmInfo.MultiAlarmInfo info : infoList) {
            MsgDeviceConfig.MultiAlarm alarm = new MsgDeviceConfig.MultiAlarm();
            alarm.warn_begin_time = AlarmInfo.parseTime(info.startTime);
            alarm.warn_end_time = AlarmInfo.parseTime(info.endTime);
            alarm.warn_alias = info.alarmTitle;

            multiAlarms.add(alarm);
        }
        Gson gson = new Gson();
        this.info.multi_warn = gson.toJson(multiAlarms);
        setResult(RESULT_OK, intent.putExtra(ClientConstants.ALARMINFO, info));
        super.onBackPressed();
    }
}
