/*
 * Long-press menu of a list row: a settings entry (can be hidden) and a delete entry; the owner
 * sets what each does.
 */
package com.talririo.smartcall.activity.main;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.talririo.jiafeigou.R;

public class HomeMenuDialog extends Dialog {
    private final View mSettingView;
    private final View mDeleteView;

    public HomeMenuDialog(Context context) {
        super(context, R.style.func_custom_dialog);
        setContentView(R.layout.dialog_home_menu);
        mSettingView = findViewById(R.id.menu_setting);
        mDeleteView = findViewById(R.id.menu_delete);
    }

    public void hideSettingBtn() {
        mSettingView.setVisibility(View.GONE);
    }

    public void setListenter(View.OnClickListener settingListener, View.OnClickListener deleteListener) {
        mSettingView.setOnClickListener(settingListener);
        mDeleteView.setOnClickListener(deleteListener);
    }
}
