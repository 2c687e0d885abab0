/*
 * Shows a screen with one row that, once the user confirms, asks the device described by the
 * intent's MsgCidData to clear its SD card. The confirm button checks the device's net value and
 * the login state, then sends a MsgCidSdcardFormat through MyApp.wsRequest while a progress dialog
 * is shown. handleMsgpackMsg later closes that dialog and shows a toast when the stored error code
 * is zero. The shared mData supplies the cid for the request and receives the reply's sdcard and
 * err values.
 */
package com.talririo.smartcall.activity.video.setting;

import android.os.Bundle;
import android.view.View;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.MsgCidSdcardFormat;
import com.talririo.smartcall.entity.msg.rsp.MsgCidSdcardFormatRsp;
import com.talririo.smartcall.utils.NotifyDialog;
import com.talririo.smartcall.utils.ToastUtil;

/**
 * 清空 sd 卡
 */

public class SdcardActivity extends BaseActivity {
    private MsgCidData mData;
    private NotifyDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to an empty MsgCidData when the extra is missing, so later reads of mData.net
        // and mData.cid never dereference a null mData.
        mData = (MsgCidData) getIntent().getSerializableExtra("CIDINFO");
        if (mData == null) {
            mData = new MsgCidData();
        }
        setContentView(R.layout.activity_sdcard);
        setTitle(R.string.SETTING_SD);
        findViewById(R.id.lLayout_wipe_sdcard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }


    private void showDialog() {
        // The dialog is created lazily and reused; the isShowing check keeps a repeated tap from
        // stacking a second show.
        if (dialog == null) dialog = new NotifyDialog(this);
        if (dialog.isShowing()) return;
        dialog.setButtonText(R.string.CANCEL, R.string.CARRY_ON);
        dialog.show(R.string.Clear_SDCARD_tips, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Net values 0 and -3 both show the not-online toast, and no request is sent.
                if (mData.net == 0 || mData.net == -3) {
                    ToastUtil.showFailToast(SdcardActivity.this, getString(R.string.RET_EUNONLINE_CID));
                } else if (MyApp.getIsLogin()) {
                    mProgressDialog.showDialog("");
                    MsgCidSdcardFormat msgCidSdcardFormat = new MsgCidSdcardFormat(mData.cid);
                    MyApp.wsRequest(msgCidSdcardFormat.toBytes());
                    DswLog.i("send MsgCidSdcardFormat msg-->" + msgCidSdcardFormat.toString());
                } else {
                    // The message is prefixed with the negated MyApp.getMsgID() in parentheses; an
                    // id of 5, for example, gives "(-5)" before the text.
                    ToastUtil.showFailToast(SdcardActivity.this, "(-" + MyApp.getMsgID() + ")" + getString(R.string.GLOBAL_NO_NETWORK));
                }
            }
        });
        dialog.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still open so it is not left attached to a destroyed window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void handleMsgpackMsg(int seq, MsgpackMsg.MsgHeader header) {
        // The progress dialog is closed for every incoming message, not only for the reply to the
        // clear request.
        mProgressDialog.dismissDialog();
        if (119 == header.msgId) {// 清空 sdcard
            final MsgCidSdcardFormatRsp msgCidSdcardFormatRsp = (MsgCidSdcardFormatRsp) header;
            int sdcard = msgCidSdcardFormatRsp.sdcard;
            int err = msgCidSdcardFormatRsp.err;
            // Only a reply whose caller matches this device's cid updates mData; for any other
            // caller, the err check below uses the value already stored.
            if (msgCidSdcardFormatRsp.caller.equals(mData.cid)) {
                mData.sdcard = sdcard;
                mData.err = err;
            }
            if (mData.err == 0) {
                // View.post queues the toast on the main thread's message queue through the decor
                // view, and only when the window and decor view exist.
                if (getWindow() != null && getWindow().getDecorView() != null)
                    getWindow().getDecorView().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showFailToast(SdcardActivity.this, getString(R.string.SCENE_SAVED));
                        }
                    });
            }
        }
    }
}
