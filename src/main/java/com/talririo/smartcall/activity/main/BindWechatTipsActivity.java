/*
 * Static screen that shows the WeChat start-instructions layout under its title and has no
 * interaction of its own.
 */
package com.talririo.smartcall.activity.main;

import android.os.Bundle;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.base.BaseActivity;

public class BindWechatTipsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_wechat_tips);
        setTitle(R.string.Start_instructions);
    }
}
