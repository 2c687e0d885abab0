/*
 * Decides between home, the first-start guide and the sign-in form. With an available session it
 * goes straight to MyVideos. Otherwise the native layer is loaded and the server connected only
 * once storage access is granted. The form then signs in through AppConnector and sends code and
 * reset requests as raw bytes through JniPlay. Every answer comes back as a msgpack notification
 * to handleMsgpackNotification, which either shows a message in mErrorView or, once the session is
 * available, moves on to home.
 */
package com.talririo.smartcall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.login.AccountRecordManager;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.engine.JniPlayCallbackManager;
import com.talririo.publicApi.JniPlay;
import com.talririo.smartcall.entity.msg.req.ClientLoginReq;
import com.talririo.smartcall.entity.msg.req.MsgForgetPassByEmailReq;
import com.talririo.smartcall.entity.msg.req.MsgGetCodeReq;
import com.talririo.smartcall.entity.msg.rsp.MsgForgetPassByEmailRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgGetCodeRsp;
import com.talririo.smartcall.utils.AppConnector;
import com.talririo.smartcall.utils.AppMsgManager;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.Utils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Guide on the first start, then sign in with account and password, ask for a sign-up code or a
 * password reset mail; a signed-in user goes on to the home screen.
 */
@RuntimePermissions
public class SmartCall extends AppCompatActivity implements AppMsgManager.MsgpackNotificationListener {
    private View mGuideLayout;
    private View mLoginLayout;
    private EditText mAccountView;
    private EditText mPasswordView;
    private TextView mErrorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView, so none of the fields below are set on this path.
        if (AppConnector.getInstance().isSessionAvailable()) {
            toHome();
            return;
        }
        setContentView(R.layout.activity_smart_call);
        mGuideLayout = findViewById(R.id.guide_layout);
        mLoginLayout = findViewById(R.id.login_layout);
        mAccountView = findViewById(R.id.et_account);
        mPasswordView = findViewById(R.id.et_password);
        mErrorView = findViewById(R.id.tv_login_error);
        // The flag stays true until the guide's button clears it, so the guide shows on every
        // start until then.
        showGuide(PreferenceUtil.needShowGuide(this));
        findViewById(R.id.btn_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtil.setShowGuide(SmartCall.this, false);
                showGuide(false);
            }
        });
        // Prefills the account that login stored with setBindingPhone, even when that sign-in
        // failed.
        mAccountView.setText(PreferenceUtil.getBindingPhone(this));
        // Binds the history button to both fields; the record is kept only when apply runs after a
        // successful sign-in.
        AccountRecordManager.getInstance().bindEdittext(findViewById(R.id.iv_account_history), mAccountView, mPasswordView);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        findViewById(R.id.tv_forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetPassword();
            }
        });
        // Registered here and removed in onDestroy; code, reset and sign-in answers all arrive
        // through this one listener.
        AppMsgManager.getInstance().addListener(this);
        // The generated dispatcher calls storage() at once when both permissions are held, and
        // otherwise requests them first.
        SmartCallPermissionsDispatcher.storageWithCheck(this);
    }

    private void showGuide(boolean show) {
        mGuideLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mLoginLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void login() {
        // Only the account is trimmed, so spaces in a password are part of it.
        String account = mAccountView.getText().toString().trim();
        String password = mPasswordView.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            mErrorView.setText(R.string.login_input_empty);
            return;
        }
        mErrorView.setText("");
        // Submitted here, but saved to the history only by apply() when a session later becomes
        // available.
        AccountRecordManager.getInstance().onAccountSubmit(account, password);
        // Both are stored before the server answers, so a failed attempt still replaces the stored
        // account and password.
        PreferenceUtil.setBindingPhone(this, account);
        PreferenceUtil.setUnencodePSW(this, password);
        // No result is returned; success or failure arrives later as a notification.
        AppConnector.getInstance().loginToServer(account, password, ClientLoginReq.LoginType.Login);
    }

    /**
     * Sign up starts with a verification code for the account (1001 -> 1002).
     */
    private void register() {
        MsgGetCodeReq req = new MsgGetCodeReq();
        req.account = mAccountView.getText().toString().trim();
        req.language_type = Utils.getLanguageType(this);
        req.oem = OEMConf.getOemCode();
        sendBeforeSignIn(req.account, req.toBytes());
    }

    /**
     * A forgotten password is reset by a mail to the account's address (1060 -> 1061).
     */
    private void forgetPassword() {
        // Built with two empty strings; account, language and oem are filled in below.
        MsgForgetPassByEmailReq req = new MsgForgetPassByEmailReq("", "");
        req.account = mAccountView.getText().toString().trim();
        req.language_type = Utils.getLanguageType(this);
        req.oem = OEMConf.getOemCode();
        sendBeforeSignIn(req.account, req.toBytes());
    }

    /**
     * Both requests need an account; an empty one shows the same message as an empty sign-in form,
     * and nothing is sent.
     */
    private void sendBeforeSignIn(String account, byte[] request) {
        if (TextUtils.isEmpty(account)) {
            mErrorView.setText(R.string.login_input_empty);
            return;
        }
        mErrorView.setText("");
        // Sent as raw bytes without a session; the answer is matched only by its msgId in
        // handleMsgpackNotification.
        JniPlay.SendBytes(request);
    }

    @Override
    public void handleMsgpackNotification(AppMsgManager.MsgpackNotification notification) {
        // 1002 and 1061 answer register and forgetPassword; every other notification is treated as
        // sign-in progress.
        if (notification.msgId() == 1002 || notification.msgId() == 1061) {
            if (notification.msgCode() != 0) {
                // Maps known codes to local texts and falls back to the server's description; for
                // example, code 190 on a sign-up request shows login_account_registered.
                mErrorView.setText(notification.msgCode() == 182 ? getString(R.string.login_no_account)
                        : notification.msgCode() == 190 ? getString(R.string.login_account_registered) : notification.getDescription());
            } else if (notification.msgId() == 1002) {
                // For 1002 the notification carries a MsgGetCodeRsp, whose sms_phone fills the
                // message; a 1061 answer carries the reset mail's address instead.
                mErrorView.setText(getString(R.string.login_code_sent, ((MsgGetCodeRsp) notification.getNotification()).sms_phone));
            } else {
                mErrorView.setText(getString(R.string.login_reset_mail_sent, ((MsgForgetPassByEmailRsp) notification.getNotification()).email));
            }
        } else if (AppConnector.getInstance().isSessionAvailable() && !isFinishing()) {
            AccountRecordManager.getInstance().apply();
            toHome();
        } else if (notification.msgCode() == 161) {
            mErrorView.setText(R.string.login_wrong_password);
        } else if (notification.msgCode() == 182) {
            mErrorView.setText(R.string.login_no_account);
        }
    }

    private void toHome() {
        startActivity(new Intent(this, MyVideos.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        AppMsgManager.getInstance().removeListener(this);
        AccountRecordManager.getInstance().releaseView();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher, which then calls storage() or one of the denial
        // handlers below.
        SmartCallPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The native layer starts only with storage access; connecting and signing in wait for it.
     */
    @NeedsPermission({android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE})
    void storage() {
        // The native layer is loaded before connecting, because connectToServer goes through it.
        JniPlayCallbackManager.ensureLoaded();
        AppConnector.getInstance().connectToServer();
    }

    @OnShowRationale({android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE})
    void showRationaleStorage(PermissionRequest request) {
        // Proceeds at once, so no explanation is shown before the system prompt.
        request.proceed();
    }

    @OnNeverAskAgain({android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE})
    void noAskStorage() {
        // Neither denial path calls storage(), so there is no connection and sign-in answers never
        // come.
        mErrorView.setText(R.string.login_storage_denied);
    }

    @OnPermissionDenied({android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE})
    void deniedeStorage() {
        mErrorView.setText(R.string.login_storage_denied);
    }
}
