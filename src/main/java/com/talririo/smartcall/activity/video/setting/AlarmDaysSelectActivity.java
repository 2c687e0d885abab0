/*
 * Picks the week days of the alarm periods. The days come and go as ClientConstants.ALARM_WEEKS,
 * seven bits with Monday the highest; the choice is returned when the user goes back.
 */
package com.talririo.smartcall.activity.video.setting;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.engine.ClientConstants;
import com.talririo.utils.entity.AlarmInfo;

public class AlarmDaysSelectActivity extends BaseActivity {
    private ListView daysList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_days_select);
        setTitle(R.string.lbl_repeat);
        String[] weeks = getResources().getStringArray(R.array.show_weeks);
        daysList = findViewById(R.id.days_list);
        daysList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        daysList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, weeks));
        int days = getIntent().getIntExtra(ClientConstants.ALARM_WEEKS, 0);
        for (int i = 0; i < weeks.length; i++) {
            daysList.setItemChecked(i, AlarmInfo.isSelectedDay(days, i));
        }
    }

    @Override
    public void onBackPressed() {
        int days = 0;
        for (int i = 0; i < 7; i++) {
            if (daysList.isItemChecked(i)) days |= 1 << (6 - i);
        }
        setResult(RESULT_OK, getIntent().putExtra(ClientConstants.ALARM_WEEKS, days));
        super.onBackPressed();
    }
}
