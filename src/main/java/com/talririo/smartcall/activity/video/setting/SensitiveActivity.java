/*
 * Picks the motion-detection sensitivity: low, medium or high (R.array.show_sensitive). The
 * index that came in ClientConstants.SELECT_SENS_INDEX is ticked; a tap returns the tapped index
 * under the same key with RESULT_OK.
 */
package com.talririo.smartcall.activity.video.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.engine.ClientConstants;

public class SensitiveActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_voice);
        setTitle(R.string.SECURE_SENSITIVITY);
        String[] levels = getResources().getStringArray(R.array.show_sensitive);
        int index = getIntent().getIntExtra(ClientConstants.SELECT_SENS_INDEX, -1);
        ListView listView = findViewById(R.id.voice_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, levels));
        if (index >= 0 && index < levels.length) {
            listView.setItemChecked(index, true);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra(ClientConstants.SELECT_SENS_INDEX, position));
            finish();
        });
    }
}
