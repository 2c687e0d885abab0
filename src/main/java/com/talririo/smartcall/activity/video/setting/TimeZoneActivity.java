/*
 * Picks a time zone from R.xml.timezones. The entry at "TIMEZONE_SET_POS" (-1: none) is ticked;
 * a tap returns its position as "timezone" and the entry as "TimeZoneBean" with RESULT_OK.
 */
package com.talririo.smartcall.activity.video.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.adapter.TimeZoneAdapter;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.entity.TimeZoneBean;
import com.talririo.smartcall.utils.TimeZoneUtils;

import java.util.List;

public class TimeZoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_voice);
        setTitle(R.string.lbl_timezone);
        List<TimeZoneBean> zones = TimeZoneUtils.getTimeZoneBeans(this);
        // -1 when the caller sends no position; the range checks below then skip both the tick and
        // the scroll.
        int pos = getIntent().getIntExtra("TIMEZONE_SET_POS", -1);
        TimeZoneAdapter adapter = new TimeZoneAdapter(this, zones);
        if (pos >= 0 && pos < zones.size()) {
            // The adapter gets the time zone id of the entry at pos rather than the position
            // itself, and it gets it before setAdapter, so the first draw already has it.
            adapter.settString(zones.get(pos).getTimezoneid());
        }
        ListView listView = findViewById(R.id.voice_list);
        listView.setAdapter(adapter);
        if (pos >= 0 && pos < zones.size()) {
            // Scrolls the ticked entry into view, so with pos 35 the list opens near that entry
            // instead of at the top.
            listView.setSelection(pos);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent()
                    .putExtra("timezone", position)
                    .putExtra("TimeZoneBean", zones.get(position)));
            finish();
        });
    }
}
