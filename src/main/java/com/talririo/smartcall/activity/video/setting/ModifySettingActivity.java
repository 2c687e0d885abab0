/*
 * Screen with no layout of its own. Its persistable onCreate only passes both bundles to the
 * superclass without changing them.
 */
package com.talririo.smartcall.activity.video.setting;

import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.annotation.Nullable;

import com.talririo.smartcall.base.BaseActivity;

/**
 * 修改配置页面
 */
public class ModifySettingActivity extends BaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }
}
