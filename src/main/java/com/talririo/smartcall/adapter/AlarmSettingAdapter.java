/*
 * Rows of the alarm periods list (MultiAlarm): title, start and end time. In delete mode
 * (checkState(true)) each row shows a check box that marks its period for deletion.
 */
package com.talririo.smartcall.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talririo.jiafeigou.R;
import com.talririo.utils.entity.AlarmInfo;

import java.util.List;

public class AlarmSettingAdapter extends BaseQuickAdapter<AlarmInfo.MultiAlarmInfo, BaseViewHolder> {
    /**
     * Read on each bind. checkState only stores the flag, so the caller must refresh the list
     * before rows show or hide their check boxes.
     */
    private boolean deleteState;

    public AlarmSettingAdapter(List<AlarmInfo.MultiAlarmInfo> data) {
        super(R.layout.ly_alarm_item, data);
    }

    public void checkState(boolean delete) {
        deleteState = delete;
    }

    @Override
    protected void convert(BaseViewHolder helper, final AlarmInfo.MultiAlarmInfo item) {
        ((TextView) helper.getView(R.id.title)).setText(item.alarmTitle == null ? "" : item.alarmTitle);
        ((TextView) helper.getView(R.id.alarm_start_time)).setText(item.startTime);
        ((TextView) helper.getView(R.id.alarm_end_time)).setText(item.endTime);
        // The day list is hidden in every row of this adapter.
        helper.getView(R.id.alarm_days).setVisibility(View.GONE);
        CheckBox checkBox = helper.getView(R.id.checkbox);
        // A recycled check box still holds the listener for the item it showed before. Clearing it
        // first stops setChecked from writing this row's state into that other item.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isChecked);
        checkBox.setVisibility(deleteState ? View.VISIBLE : View.GONE);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The check state lives on the item rather than the view, so it survives recycling
                // and the caller can collect the checked items to delete.
                item.isChecked = isChecked;
            }
        });
    }
}
