/*
 * Once per day at most, checks on idle whether a newer app version exists. It proceeds only if the
 * OEM config asks for updates, the context is still alive and today's prompt hasn't yet been
 * recorded. It then records the prompt, registers an observer for response id 17207 and sends a
 * version request. If the reply's version is ahead of the installed versionName, a dialog offers
 * either the app market or "next time", and both choices are tracked.
 */
package com.talririo.smartcall.idletask;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.bind.UpdateDogState;
import com.talririo.smartcall.engine.MyService;
import com.talririo.smartcall.entity.msg.req.AppVersionReq;
import com.talririo.smartcall.entity.msg.rsp.AppversionRsp;
import com.talririo.smartcall.listener.PaserMsgbyIdLIstener;
import com.talririo.smartcall.utils.MarketUtils;
import com.talririo.smartcall.utils.MtaManager;
import com.talririo.smartcall.utils.NotifyDialog;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.Utils;

/**
 * 检查Apk更新
 */

public class CheckApkVersion extends BaseIdleHandler {

    public CheckApkVersion(Context context) {
        super(context);
    }

    @Override
    public boolean queueIdle() {
        if (!OEMConf.isNeedUpdate()) {
            return false;
        }
        final Context context = contextRef.get();
        if (context == null) {
            return false;
        }

        if (PreferenceUtil.todayHasShowUpgrade(context)) {
            return false;
        }

        // The prompt is recorded before the request is sent, so a missing or failed reply still
        // uses up today's check.
        PreferenceUtil.showUpgrade(context);
        MyService.addObserver(new PaserMsgbyIdLIstener<AppversionRsp>(17207) {
            @Override
            public boolean msgResult(AppversionRsp header) {
                if (context == null) return true;
                if (!TextUtils.isEmpty(header.versionUpgrade)) {
                    // The dialog is shown only when versionCompare returns a positive value; an
                    // empty versionUpgrade skips the comparison. The observer always returns true,
                    // so it is removed after the first reply.
                    if (UpdateDogState.versionCompare(header.versionUpgrade, Utils.getAppVersionName(context)) > 0) {
                        showNoticeDialog(context);
                    }
                }
                return true;
            }
        });
        MyApp.wsRequest(new AppVersionReq().toBytes());
        return false;
    }

    private void showNoticeDialog(Context context) {
        final NotifyDialog dialog = new NotifyDialog(context);
        dialog.setButtonText(R.string.UPGRADE_NOW, R.string.NEXT_TIME);
        dialog.setTitle(context.getString(R.string.UPGRADE));
        dialog.show(R.string.UPGRADE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm opens this package's market page and cancel only closes the dialog; both
                // log a tracking event before dismissing.
                switch (v.getId()) {
                    case R.id.confirm:
                        MtaManager.trackCustomEvent(context, "Android_Upgrade", "Android_Upgrade_Home_UpgradeNow");
                        MarketUtils.toMarket(context, context.getPackageName());
                        dialog.dismiss();
                        break;
                    case R.id.cancel:
                        MtaManager.trackCustomEvent(context, "Android_Upgrade", "Android_Upgrade_Home_NextTime");
                        dialog.dismiss();
                        break;
                }
            }
        }, null);
    }
}
