/*
 * Shows two rows whose clicks, wired by ChangeWechatActivity_ViewBinding, each open a
 * single-button notice dialog with a fixed message; neither click changes a binding itself.
 */
package com.talririo.smartcall.activity.main;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.utils.MtaManager;
import com.talririo.smartcall.utils.NotifyDialog;

public class ChangeWechatActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_wechat);
        setTitle(R.string.Alarm_WeChat2);
        // Must follow setContentView, because binding looks up cil_unbind and cil_change in the
        // inflated layout.
        ButterKnife.bind(this);
    }

    private void showDialog(String msg) {
        NotifyDialog dialog = new NotifyDialog(this);
        dialog.hideNegButton();
        dialog.setButtonText(R.string.I_KNOW, R.string.I_KNOW);
        dialog.show(msg, null, null);
    }

    @OnClick(R.id.cil_unbind)
    public void change() {
        showDialog(getString(R.string.SETTINGS_Wechat_Switch_Cancel));
    }

    /**
     * Bound to the cil_change row; besides showing the switch-open notice, it records the
     * changeWeChatClicked event with osType "0".
     */
    @OnClick(R.id.cil_change)
    public void unbind() {
        showDialog(getString(R.string.SETTINGS_Wechat_Switch_Open));
        MtaManager.trackCustomEvent(this, "changeWeChatClicked", "osType", "0");
    }
}
