/*
 * Activity that only inflates the activity_cloud_event_detail layout when it is created. It binds
 * no views and handles no events.
 */
package com.talririo.smartcall.activity.cloud.cloudevent;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.talririo.jiafeigou.R;

public class CloudEventDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_event_detail);
    }
}
