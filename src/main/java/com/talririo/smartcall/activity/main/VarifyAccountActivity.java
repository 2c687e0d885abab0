/*
 * Runs the verification step of account deactivation. It shows where the code was sent, takes the
 * code the user types, and sends three kinds of request through MyApp.wsRequest. Every reply comes
 * back through handleMsgpackMsg and is told apart by header.msgId. A code-send reply restarts the
 * countdown and replaces the token. A successful check asks the user to confirm before
 * deactivateAccount is sent. A deactivation reply either wipes the stored credentials or returns
 * to LogoutAccountActivity. The token field links the three steps: it starts from the launching
 * intent and is refreshed by each successful resend.
 */
package com.talririo.smartcall.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.entity.msg.req.CheckCodeReq;
import com.talririo.smartcall.entity.msg.req.DeactivateAccountReq;
import com.talririo.smartcall.entity.msg.req.DeactivateCodeReq;
import com.talririo.smartcall.entity.msg.rsp.CheckCodeRsp;
import com.talririo.smartcall.entity.msg.rsp.DeactivateAccountRsp;
import com.talririo.smartcall.entity.msg.rsp.DeactivateCodeRsp;
import com.talririo.smartcall.utils.AppManager;
import com.talririo.smartcall.utils.NetUtil;
import com.talririo.smartcall.utils.NotifyDialog;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ToastUtil;

/*
* 注销JFG账号
* */
public class VarifyAccountActivity extends BaseActivity {
    @BindView(R.id.send_code_tips)
    TextView tvSendCodeTips;
    @BindView(R.id.varify_code_input)
    EditText etVarifyCode;
    @BindView(R.id.btn_send_code)
    Button btnSendCode;
    @BindView(R.id.iv_clear_icon)
    ImageView ivClearIcon;

    /**
     * Only one timer exists at a time. startCountDown cancels the previous one, and onDestroy
     * cancels the last one so its callbacks stop touching the button.
     */
    private CountDownTimer countDownTimer;
    /**
     * Filled in initVIew from the stored binding phone. It may hold an email address, which is
     * detected only by the presence of "@".
     */
    private String localAccount;
    private String varifyCode;
    /**
     * Starts as the "token" intent extra, so it is null if that extra is absent. Each successful
     * DeactivateCodeRsp overwrites it. It is sent with both the code check and the deactivation
     * request.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_varify_account);
        ButterKnife.bind(this);
        setTitle(R.string.LOGOUT_ACCOUNT_VERIFY);

        token = getIntent().getStringExtra("token");
        initVIew();
    }

    private void initVIew() {
        localAccount = PreferenceUtil.getBindingPhone(this);
        if (localAccount.contains("@")) {
            tvSendCodeTips.setText(getString(R.string.CODE_SENT_MAILBOX) + " " + localAccount);
        } else {
            tvSendCodeTips.setText(getString(R.string.CODE_SENT_PHONE) + " " + localAccount);
        }
        // 上一页发送验证码的结果：成功则直接展示倒计时界面，192表示发送太频繁
        if (sendCodeSuc(getIntent().getIntExtra("sendCodeResult", -1))) startCountDown();
        else { // 发送失败,则验证码也不是本次的，所以让重新发
            // The two strings are joined with no separator between them.
            String btnText = getString(R.string.SEND) + getString(R.string.ENTER_CODE);
            btnSendCode.setEnabled(true);
            btnSendCode.setText(btnText);
        }
    }

    @OnTextChanged(R.id.varify_code_input)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear icon is visible only while the field holds text.
        ivClearIcon.setVisibility(TextUtils.isEmpty(String.valueOf(s)) ? View.GONE : View.VISIBLE);
    }

    private void startCountDown() {
        if (countDownTimer != null) countDownTimer.cancel();
        btnSendCode.setEnabled(false);
        // The timer runs 180000 ms (3 * 60 * 1000) and ticks every second. The button stays
        // disabled until onFinish, so no new code can be requested from this screen sooner.
        // Example: with 95500 ms left, the label is formatted with 95.
        countDownTimer = new CountDownTimer(3 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnSendCode.setText(getString(R.string.SECOND, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                btnSendCode.setEnabled(true);
                btnSendCode.setText(R.string.ANEW_SEND);
            }
        };
        countDownTimer.start();
    }

    @OnClick(R.id.iv_clear_icon)
    public void clearInput() {
        etVarifyCode.setText("");
    }


    @OnClick({R.id.btn_send_code, R.id.btn_confirm})
    public void onClick(View view) {
        // The network check covers both buttons. When offline, no request is sent and no progress
        // dialog appears.
        if (!NetUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(this, getString(R.string.OFFLINE_ERR_1));
            return;
        }
        switch (view.getId()) {
            case R.id.btn_confirm:
                varifyCode = etVarifyCode.getText().toString().trim();
                // The check runs on the trimmed input. " 12345 " becomes 5 characters and is
                // rejected here. Any input of six or more characters passes and is judged only by
                // the server.
                if (TextUtils.isEmpty(varifyCode) || varifyCode.length() < 6) {
                    ToastUtil.showToast(this, getString(R.string.RET_ELOGIN_VCODE_ERROR));
                    return;
                }
                requestVarifyCode();
                break;
            case R.id.btn_send_code:
                sendCode();
                break;
        }
    }

    private void requestVarifyCode() {
        // All three requests show the same progress dialog. handleMsgpackMsg dismisses it on any
        // incoming message, not only on the matching reply.
        mProgressDialog.showDialog("");
        MyApp.wsRequest(new CheckCodeReq(localAccount, varifyCode, token).toBytes());
    }

    // 发送验证码
    private void sendCode() {
        mProgressDialog.showDialog("");
        MyApp.wsRequest(new DeactivateCodeReq(this).toBytes());
    }

    // 请求注销Jfg账号
    private void deactivateAccount() {
        mProgressDialog.showDialog("");
        // Uses whichever token is current, either the launch extra or the latest one from a
        // resend.
        MyApp.wsRequest(new DeactivateAccountReq(token).toBytes());
    }


    @Override
    public void handleMsgpackMsg(int cmd, MsgpackMsg.MsgHeader header) {
        super.handleMsgpackMsg(cmd, header);
        // Dismissal happens before the msgId dispatch, so messages with other ids also close the
        // dialog.
        if (mProgressDialog.isShow()) mProgressDialog.dismissDialog();
        if (0x3E91 == header.msgId) {// 获取验证码
            DeactivateCodeRsp rsp = (DeactivateCodeRsp) header;
            // On success, the old input is cleared because it belongs to an earlier code, and the
            // countdown restarts. On failure, sendCodeSuc has already shown its dialog or toast,
            // and the button is re-enabled for a retry.
            if (sendCodeSuc(rsp.ret)) { // 成功
                clearInput();
                startCountDown();
                token = rsp.token;
            } else {
                btnSendCode.setEnabled(true);
                btnSendCode.setText(R.string.ANEW_SEND);
            }
        } else if (0x3E85 == header.msgId) {// 核对验证码结果
            CheckCodeRsp rsp = (CheckCodeRsp) header;
            // ret 0 means the code was accepted. The deactivation request goes out only if the
            // user presses OK. Cancel just closes the dialog and leaves the user on this screen.
            if (rsp.ret == 0) {
                NotifyDialog dialog = new NotifyDialog(this);
                dialog.setButtonText(R.string.OK, R.string.CANCEL);
                VarifyAccountActivity activity = this;
                dialog.show(getString(R.string.VERIFY_SUCCESS), v -> {
                    dialog.dismiss();
                    activity.deactivateAccount();
                }, v -> dialog.dismiss());
            } else {
                ToastUtil.showToast(this, getString(R.string.RET_ELOGIN_VCODE_ERROR));
            }
        } else if (0x3E8F == header.msgId) {// 注销Jfg账号
            DeactivateAccountRsp rsp = (DeactivateAccountRsp) header;
            if (rsp.ret == 0) {
                // Stored phone and both password forms are blanked, so saved login data no longer
                // point at the removed account. The final dialog cannot be dismissed by back or by
                // touching outside it, and this activity is not finished here.
                PreferenceUtil.setBindingPhone(this, "");
                PreferenceUtil.setPSW(this, "");
                PreferenceUtil.setUnencodePSW(this, "");
                NotifyDialog dialog = new NotifyDialog(this);
                dialog.hideNegButton();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show(getString(R.string.LOGOUT_ACCOUNT_JFG_ACCOUNT), 22);
            } else {
                // Any non-zero ret returns to LogoutAccountActivity with logoutFail set to true,
                // and this screen closes.
                startActivity(new Intent(this, LogoutAccountActivity.class)
                        .putExtra("logoutFail", true));
                finish();
            }
        }
    }

    // 发送状态，成功返回true，失败则展示发送失败弹窗或提示
    private boolean sendCodeSuc(int status) {
        // Only 0 returns true. 192 opens a non-cancelable dialog with a single button. Every other
        // value shows a toast. Callers therefore need no failure UI of their own.
        if (status == 0) return true;
        else if (status == 192) {
            NotifyDialog dialog = new NotifyDialog(this);
            dialog.hideNegButton();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show(getString(R.string.GetCode_FrequentlyTips), status);
        } else ToastUtil.showToast(this, getString(R.string.AUTH_CODE_SENT_FAIL));
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen through AppManager rather than through the default back
        // handling.
        AppManager.getAppManager().finishActivity(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops tick callbacks from reaching the button after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
