/*
 * Shows the About screen: the version text, an upgrade badge, and rows that open web pages, the
 * privacy page, the service hotline or an update check. An update check sends an AppVersionReq
 * over the socket and queues a 30-second timeout message on AboutHandler. The 17207 reply in
 * handleMsgpackMsg cancels that timeout and closes the wait dialog. If the timeout fires first,
 * requqestTimeout closes the dialog and shows a timeout toast. A newer server version sets the
 * upgrade preference and offers the store through a dialog, while CALL_PHONE handling is shared
 * with AboutPermissionsDispatcher, which calls back into callPhone, showRationalePhone and
 * noAskPhone.
 */
package com.talririo.smartcall.activity.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.activity.websupport.WebViewActivity;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.bind.UpdateDogState;
import com.talririo.smartcall.entity.msg.req.AppVersionReq;
import com.talririo.smartcall.entity.msg.rsp.AppversionRsp;
import com.talririo.smartcall.utils.AuthDialog;
import com.talririo.smartcall.utils.GooglePrivacyHelper;
import com.talririo.smartcall.utils.HtmlUrlGetter;
import com.talririo.smartcall.utils.MarketUtils;
import com.talririo.smartcall.utils.MtaManager;
import com.talririo.smartcall.utils.NotifyDialog;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ProgressDialogUtil;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.utils.Utils;

import java.lang.ref.WeakReference;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class About extends BaseActivity implements View.OnClickListener {

    /**
     * Message what 0 is the update-check timeout: onClick posts it, and either the version reply
     * or onDestroy removes it.
     */
    private final AboutHandler handler = new AboutHandler(this);
    private ProgressDialogUtil progressDialogUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_about);
        setTitle(R.string.ABOUT);
        TextView version = findViewById(R.id.version);
        version.setText(getString(R.string.version_hint, Utils.getVersion(this)));
        TextView agreement = findViewById(R.id.agreement);// 用户协议
        LinearLayout net = findViewById(R.id.net);// 网站
        ImageView remind = findViewById(R.id.new_version_remind);
        // The badge only reflects a stored flag, and in this class that flag is only ever set to
        // true, by a reply that reported a newer version.
        if (PreferenceUtil.getIsNeedUpgrade(this))
            remind.setVisibility(View.VISIBLE);
        agreement.setOnClickListener(this);
        net.setOnClickListener(this);
        findViewById(R.id.check_updata).setOnClickListener(this);// 检查更新
        findViewById(R.id.layout_help).setOnClickListener(this);// 帮助
        findViewById(R.id.service_hotline).setOnClickListener(this);// 服务热线
        findViewById(R.id.privacy).setOnClickListener(this);// 隐私
        // The OEMConf flags hide rows for each build; for the website and hotline rows the divider
        // line is hidden along with the row.
        if (!OEMConf.showCopyright()) {
            findViewById(R.id.copyrightEn).setVisibility(View.GONE);
        }
        if (!OEMConf.showWeb()) {
            findViewById(R.id.net).setVisibility(View.GONE);
            findViewById(R.id.net_line).setVisibility(View.GONE);
        }
        if (!OEMConf.showServelTel()) {
            findViewById(R.id.hotline_line).setVisibility(View.GONE);
            findViewById(R.id.service_hotline).setVisibility(View.GONE);
        }
        // Created last, yet both handleMsgpackMsg and requqestTimeout use it, and handleMsgpackMsg
        // does so without a null check.
        progressDialogUtil = new ProgressDialogUtil(this);
    }

    @Override
    public void handleMsgpackMsg(int event, MsgpackMsg.MsgHeader headerResp) {
        super.handleMsgpackMsg(event, headerResp);
        // 17207: app version response
        if (headerResp.msgId == 17207) {
            // removeMessages(0) drops every pending timeout, including the extra ones queued by
            // repeated taps on the check row.
            handler.removeMessages(0);
            if (progressDialogUtil.isShow())
                progressDialogUtil.dismissDialog();
            // The cast relies on message 17207 always arriving as an AppversionRsp.
            AppversionRsp appVersionRsp = (AppversionRsp) headerResp;
            if (!TextUtils.isEmpty(appVersionRsp.versionUpgrade)) {// 可以更新
                // Only a positive comparison of the server version against the installed version
                // name counts as an upgrade; any other result, like an empty field, just toasts
                // that the app is up to date.
                if (UpdateDogState.versionCompare(appVersionRsp.versionUpgrade, Utils.getAppVersionName(About.this)) > 0) {
                    PreferenceUtil.setIsNeedUpgrade(About.this, true);
                    PreferenceUtil.showUpgrade(About.this);
                    showNoticeDialog();
                } else
                    ToastUtil.showToast(About.this, getString(R.string.NEW_VERSION));
            } else {
                ToastUtil.showToast(About.this, getString(R.string.NEW_VERSION));
            }
        }
    }

    /**
     * 显示提示升级的对话框
     */
    private void showNoticeDialog() {
        // Cancel only closes the dialog; confirm opens the store listing for this package name and
        // then closes it.
        NotifyDialog dialog = new NotifyDialog(this);
        dialog.setButtonText(R.string.UPGRADE_NOW, R.string.NEXT_TIME);
        dialog.setTitle(getString(R.string.UPGRADE));
        dialog.show(R.string.UPGRADE, v -> {
            switch (v.getId()) {
                case R.id.cancel:
                    dialog.dismiss();
                    break;
                case R.id.confirm:
                    MarketUtils.toMarket(About.this, getPackageName());
                    dialog.dismiss();
                    break;
            }
        }, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreement:// 用户协议
                Intent intent = new Intent(About.this, WebViewActivity.class);
                intent.putExtra("load_from_cache", true);
                String path = HtmlUrlGetter.getUserPrivacy();
                intent.putExtra("web_url", path);
                intent.putExtra("page_title", getString(R.string.TERM_OF_USE));
                startActivity(intent);
                break;
            case R.id.net:// 网站
                Intent intentWeb = new Intent(About.this, WebViewActivity.class);
                intentWeb.putExtra("load_from_cache", true);
                String pathWeb = HtmlUrlGetter.getOfficeWeb(this);
                intentWeb.putExtra("web_url", pathWeb);
                intentWeb.putExtra("page_title", getString(R.string.WEB));
                startActivity(intentWeb);
                break;
            case R.id.check_updata:// 检查更新
                MtaManager.trackCustomEvent(About.this, "Android_Upgrade", "Android_Upgrade_About_CheckUpgrade");
                // The wait dialog only appears when a network is connected, but the request and
                // the 30 × 1000 = 30000 ms timeout are sent either way, so an offline user sees
                // only the timeout toast after 30 s.
                if (Utils.isNetworkConnected(this))
                    progressDialogUtil.showDialog(R.string.PLEASE_WAIT);
                MyApp.wsRequest((new AppVersionReq().toBytes()));
                handler.sendEmptyMessageDelayed(0, 30 * 1000);
                break;
            case R.id.layout_help:// 帮助
                Intent newIntent = new Intent(About.this, WebViewActivity.class);
                newIntent.putExtra("load_from_cache", true);
                newIntent.putExtra("web_url", HtmlUrlGetter.getHelpPageUrl(this));
                startActivity(newIntent);
                break;
            case R.id.privacy:// 隐私
                OEMConf.openPrivacy(this);
                break;
            case R.id.service_hotline:// 热线
                GooglePrivacyHelper.callPhone(this, getString(R.string.service_phonenum));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, @NonNull String[] strings, @NonNull int[] ints) {
        super.onRequestPermissionsResult(i, strings, ints);
        // Passes the result to the dispatcher, which acts only on request code 2 and calls
        // callPhone or noAskPhone.
        AboutPermissionsDispatcher.onRequestPermissionsResult(this, i, ints);
    }

    /**
     * Reached only from AboutPermissionsDispatcher once CALL_PHONE is held or granted, because the
     * permission check lives there; ACTION_CALL places the call directly instead of opening the
     * dialer.
     */
    @SuppressLint("MissingPermission")
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    public void callPhone() {
        Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.service_phonenum)));
        startActivity(intentCall);
    }

    @OnShowRationale(Manifest.permission.CALL_PHONE)
    public void showRationalePhone(PermissionRequest request) {
        DswLog.e("showRationalePhone");
        // Passing the request lets AuthDialog ask again through proceed(), while noAskPhone passes
        // null because there is nothing left to resume.
        showAuth(request);
    }

    @OnNeverAskAgain(Manifest.permission.CALL_PHONE)
    public void noAskPhone() {
        DswLog.e("noAskPhone");
        showAuth(null);
    }

    private void showAuth(PermissionRequest request) {
        AuthDialog.show(this, request, getString(R.string.AUTHORIZE_PHONE));
    }

    /**
     * Runs on the main thread from AboutHandler; the isShow test skips the dismiss when no dialog
     * was shown, but the toast appears in every case.
     */
    void requqestTimeout() {
        if (progressDialogUtil != null && progressDialogUtil.isShow())
            progressDialogUtil.dismissDialog();
        ToastUtil.showToast(this, getString(R.string.Request_TimeOut));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing all messages keeps a pending timeout from showing a toast after the screen has
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A static class with a WeakReference, so queued timeout messages do not keep a destroyed
     * activity alive; if the activity has been collected, the message does nothing.
     */
    private static class AboutHandler extends Handler {

        private final WeakReference<About> instance;

        public AboutHandler(About about) {
            this.instance = new WeakReference<>(about);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                About about = instance.get();
                if (about != null) {
                    about.requqestTimeout();
                }
            }
        }
    }
}
