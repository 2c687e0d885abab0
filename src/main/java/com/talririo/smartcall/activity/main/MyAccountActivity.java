/*
 * The account page: shows the account, nickname, email, phone, area and head picture. Changes go
 * to the server as MsgSetAccountinfoReq (1026 -> 1027), the info comes from MsgGetAccountinfoReq
 * (1024 -> 1025), the head picture is posted to the web server's photo address.
 */
package com.talririo.smartcall.activity.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talririo.jiafeigou.R;
import com.talririo.publicApi.Constants;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.activity.AreaSettingActivity;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.entity.msg.AccountInfo;
import com.talririo.smartcall.entity.msg.RspMsgHeader;
import com.talririo.smartcall.entity.msg.req.MsgGetAccountinfoReq;
import com.talririo.smartcall.entity.msg.req.MsgSetAccountinfoReq;
import com.talririo.smartcall.utils.AreaListUtils;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.StringUtils;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.utils.Utils;
import com.talririo.smartcall.widget.ConfigItemLayout;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MyAccountActivity extends BaseActivity {
    private static final int REQUEST_HEAD_PIC = 1;

    /**
     * These package-visible rows are filled by ButterKnife.bind in onCreate and stay null until
     * then.
     */
    ConfigItemLayout account;
    ConfigItemLayout nickName;
    ConfigItemLayout email;
    ConfigItemLayout phone;
    ConfigItemLayout pwdView;
    Button btnLougout;
    ConfigItemLayout mAreaSetting;
    private ImageView headPic;
    /**
     * The new password while its change is on the way; saved once the server accepts it.
     */
    private String newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        // The bind must come after setContentView so that the views it looks up already exist.
        ButterKnife.bind(this);
        setTitle(R.string.lbl_my_account);
        headPic = findViewById(R.id.iv_head_pic);
        // The account row shows the stored bound phone at once. Nickname, email and phone are
        // filled when the 1025 reply arrives.
        account.setValueText(PreferenceUtil.getBindingPhone(this));
        loadHeadPic();
        // The reply is handled in handleMsgpackMsg under msgId 1025.
        MyApp.wsRequest(new MsgGetAccountinfoReq().toBytes());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read in onResume so that an area chosen in AreaSettingActivity shows on return.
        mAreaSetting.setValueText(AreaListUtils.getAreaCountryByCode(PreferenceUtil.getAreaCode()));
        mAreaSetting.showRedDot(FeatureReddotManger.hasFeatureForType(FeatureReddotManger.FeatrueEvent.LOCATION_CHAGNE));
    }

    void modifyNickName() {
        // The row's current text is prefilled. The R.id value only tags which field the dialog
        // edits.
        showEditDialog(R.string.main_nickname, nickName.value.getText().toString(), InputType.TYPE_CLASS_TEXT, R.id.nick);
    }

    void modifyEmail() {
        showEditDialog(R.string.main_email, email.value.getText().toString(),
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, R.id.email);
    }

    void modifyPhone() {
        showEditDialog(R.string.main_phone, phone.value.getText().toString(), InputType.TYPE_CLASS_PHONE, R.id.phone);
    }

    void modifyPwd() {
        // The password dialog always starts empty.
        showEditDialog(R.string.main_new_password, "",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, R.id.pwd);
    }

    /**
     * Asks for the new value of one row and sends it; the row id tells which field it is.
     */
    private void showEditDialog(int titleRes, String current, int inputType, final int row) {
        final EditText edit = new EditText(this);
        edit.setInputType(inputType);
        edit.setText(current);
        new AlertDialog.Builder(this)
                .setTitle(titleRes)
                .setView(edit)
                .setNegativeButton(R.string.CANCEL, null)
                .setPositiveButton(R.string.OK, (dialog, which) -> {
                    String text = edit.getText().toString().trim();
                    MsgSetAccountinfoReq req = new MsgSetAccountinfoReq();
                    // Only the field for this row is set in the request. When a check fails, a
                    // toast shows and the handler returns without sending. The dialog still
                    // closes, so the typed text is lost.
                    if (row == R.id.nick) {
                        if (TextUtils.isEmpty(text)) {
                            ToastUtil.showToast(this, getString(R.string.LOCATION_NAME_ERROR));
                            return;
                        }
                        req.alias = text;
                    } else if (row == R.id.email) {
                        if (!StringUtils.isEmail(text)) {
                            ToastUtil.showToast(this, getString(R.string.main_email_invalid));
                            return;
                        }
                        req.email = text;
                    } else if (row == R.id.phone) {
                        if (TextUtils.isEmpty(text)) {
                            ToastUtil.showToast(this, getString(R.string.VALUE_OUT_OF_RANGE));
                            return;
                        }
                        req.sms_phone = text;
                    } else {
                        // Fewer than 6 characters are refused. For example, "abc12" (5) is
                        // rejected and "abc123" is accepted.
                        if (text.length() < 6) {
                            ToastUtil.showToast(this, getString(R.string.main_password_short));
                            return;
                        }
                        // The plain text waits in newPassword until the reply, while the request
                        // carries only its MD5.
                        newPassword = text;
                        req.pass = Utils.getMD5(text.getBytes());
                    }
                    // The dialog shown here is dismissed in handleMsgpackMsg when 1025 or 1027
                    // arrives.
                    mProgressDialog.showDialog(R.string.SETTING);
                    MyApp.wsRequest(req.toBytes());
                })
                .show();
    }

    /**
     * Sign out after a confirmation, back to the login screen.
     */
    void startLogoutActivity() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.main_sign_out_confirm)
                .setNegativeButton(R.string.CANCEL, null)
                .setPositiveButton(R.string.OK, (dialog, which) -> {
                    // The account is logged out before the next screen starts. Finishing this page
                    // keeps back from returning to it.
                    MyApp.logout(this);
                    MyApp.startActivityToSmartCall(this);
                    finish();
                })
                .show();
    }

    void onAreaSettingClicked() {
        // The LOCATION_CHAGNE dot is cleared both in the stored state and on the row itself,
        // without waiting for onResume.
        FeatureReddotManger.hideFeatureInApp(FeatureReddotManger.FeatrueEvent.LOCATION_CHAGNE);
        mAreaSetting.showRedDot(false);
    }

    void onAreaSettingItemClicked() {
        startActivity(new Intent(this, AreaSettingActivity.class));
    }

    void logoutAccount() {
        startActivity(new Intent(this, LogoutAccountActivity.class).putExtra("oem", OEMConf.getOEM()));
    }

    void modifyHeadPic() {
        // The cropped head picture is asked for at 200 by 200.
        startActivityForResult(new Intent(this, SelectPicCropActivity.class)
                .putExtra("CROP_WIDTH", 200)
                .putExtra("CROP_HEIGHT", 200), REQUEST_HEAD_PIC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_HEAD_PIC && resultCode == RESULT_OK && data != null) {
            // The picture path is read as a string under the SetCoverActivity.PIC_POSITION key. A
            // null or empty path stops inside uploadHeadPic.
            uploadHeadPic(data.getStringExtra(SetCoverActivity.PIC_POSITION));
        }
    }

    private String photoUrl() {
        // The session id in the query selects the account. The same address is loaded by Glide and
        // posted to by uploadHeadPic.
        return "http://" + Constants.WEB_ADDR + ":" + Constants.WEB_PORT
                + "/index.php?mod=client&act=photo&sessid=" + PreferenceUtil.getSessionId(this);
    }

    private void loadHeadPic() {
        String url = photoUrl();
        // For the other login type with a stored picture address, that address is used instead of
        // the photo address.
        if (PreferenceUtil.getIsOtherLoginType(this) && !TextUtils.isEmpty(PreferenceUtil.getThirDswLoginPicUrl(this))) {
            url = PreferenceUtil.getThirDswLoginPicUrl(this);
        }
        // Disk and memory caching are both off, so the reload after an upload fetches the new
        // picture instead of a cached one from the same address.
        Glide.with(this).load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.avatar_dafault)
                .error(R.drawable.avatar_dafault)
                .into(headPic);
    }

    /**
     * Posts the picture to the photo address (the same address serves it back).
     */
    private void uploadHeadPic(String path) {
        if (TextUtils.isEmpty(path)) return;
        mProgressDialog.showDialog(R.string.PLEASE_WAIT);
        // The file goes as the form part "photo" under its own file name, always labelled
        // image/png.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("photo", new File(path).getName(),
                        RequestBody.create(MediaType.parse("image/png"), new File(path)))
                .build();
        // enqueue runs the call off the main thread, so both callbacks move back to it with
        // runOnUiThread before touching views.
        new OkHttpClient().newCall(new Request.Builder().url(photoUrl()).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> onHeadPicUploaded(false));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only the HTTP status is judged. The body is never read, and closing the response
                // releases the connection.
                boolean ok = response.isSuccessful();
                response.close();
                runOnUiThread(() -> onHeadPicUploaded(ok));
            }
        });
    }

    private void onHeadPicUploaded(boolean ok) {
        // The callback can land after the user has left, so a finishing page is left alone.
        if (isFinishing()) return;
        mProgressDialog.dismissDialog();
        if (ok) {
            // Reloading after success shows the new picture from the photo address.
            loadHeadPic();
            ToastUtil.showSuccessToast(this, getString(R.string.upload_succ));
        } else {
            ToastUtil.showFailToast(this, getString(R.string.RET_EUPLOADFILE));
        }
    }

    @Override
    public void handleMsgpackMsg(int msgType, MsgpackMsg.MsgHeader header) {
        super.handleMsgpackMsg(msgType, header);
        // Only the 1025 and 1027 replies concern this page.
        if (header.msgId != 1025 && header.msgId != 1027) return;
        mProgressDialog.dismissDialog();
        // For a 1027 failure the pending password is dropped and the server's message is shown. A
        // failed 1025 leaves the rows as they are.
        if (!(header instanceof AccountInfo)) {// failed: only the result header came
            if (header.msgId == 1027) {
                newPassword = null;
                ToastUtil.showFailToast(this, ((RspMsgHeader) header).msg);
            }
            return;
        }
        AccountInfo info = (AccountInfo) header;
        // Null fields show as empty text.
        nickName.setValueText(StringUtils.getOrDefault(info.alias, ""));
        email.setValueText(StringUtils.getOrDefault(info.email, ""));
        phone.setValueText(StringUtils.getOrDefault(info.sms_phone, ""));
        // A successful 1027 reply carries the account info, so the rows above are refreshed from
        // it. The same success toast follows every accepted change.
        if (header.msgId == 1027) {
            if (newPassword != null) {// keep the stored login working with the new password
                PreferenceUtil.setUnencodePSW(this, newPassword);
                PreferenceUtil.setPSW(this, Utils.getMD5(newPassword.getBytes()));
                newPassword = null;
            }
            ToastUtil.showSuccessToast(this, getString(R.string.PWD_OK_2));
        }
    }
}
