/*
 * Shares a device ("CIDINFO" = MsgCidData) with other accounts: lists the accounts it is shared
 * with (MsgShareListReq, reply 1051), adds one from the title bar button (MsgShareReq, reply
 * 1047) and stops sharing with a tapped one after confirmation (MsgUnshareReq, reply 1049).
 */
package com.talririo.smartcall.activity.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.adapter.ShareAdapter;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.RspMsgHeader;
import com.talririo.smartcall.entity.msg.req.MsgShareListReq;
import com.talririo.smartcall.entity.msg.req.MsgShareReq;
import com.talririo.smartcall.entity.msg.req.MsgUnshareReq;
import com.talririo.smartcall.entity.msg.rsp.MsgShareListRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgShareRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgUnshareRsp;
import com.talririo.smartcall.utils.NotifyDialog;
import com.talririo.smartcall.utils.NotifyEditDialog;
import com.talririo.smartcall.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class NearSharedActivity extends BaseActivity {
    private MsgCidData dev;
    /**
     * Shared with the adapter, so every change to it is followed by refresh().
     */
    private final List<String> accounts = new ArrayList<>();
    private ShareAdapter adapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dev = (MsgCidData) getIntent().getSerializableExtra("CIDINFO");
        if (dev == null) {
            finish();
            // Without a device nothing can be requested, so the screen closes.
            return;
        }
        setContentView(R.layout.activity_near_shared);
        setTitle(R.string.lbl_share);
        emptyView = findViewById(R.id.share_empty);
        ListView list = findViewById(R.id.share_list);
        adapter = new ShareAdapter(this, accounts);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes accounts directly, as the adapter was built on this list.
                confirmUnshare(accounts.get(position));
            }
        });
        setRightBtn(R.string.lbl_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        // The first list request shows no progress dialog, since the list reply does not dismiss
        // one.
        if (send(null)) {
            MsgShareListReq req = new MsgShareListReq();
            // The request names only the device; the reply carries the account list in data.
            req.cid = dev.cid;
            MyApp.wsRequest(req.toBytes());
        }
    }

    /**
     * Whether the request can go out now; a progress text, when given, is shown until the reply.
     */
    private boolean send(String progress) {
        if (!MyApp.getIsLogin()) {
            // The toast text puts the id from MyApp.getMsgID() in parentheses, with a minus sign,
            // before the no-network message.
            ToastUtil.showFailToast(this, "(-" + MyApp.getMsgID() + ")" + getString(R.string.GLOBAL_NO_NETWORK));
            return false;
        }
        // The dialog is dismissed by a share or unshare reply, or by a bare 1047 or 1049 header.
        if (progress != null) mProgressDialog.showDialog(progress);
        return true;
    }

    private void showShareDialog() {
        final NotifyEditDialog dialog = new NotifyEditDialog(this);
        dialog.setContent(getString(R.string.video_share_input));
        // The dialog opens with empty text; its confirm listener reads the account when pressed.
        dialog.show("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = dialog.getEditText().trim();
                // Blank input, after trimming, leaves the dialog open and sends nothing.
                if (TextUtils.isEmpty(account)) return;
                dialog.dismiss();
                if (send(getString(R.string.PLEASE_WAIT))) {
                    MsgShareReq req = new MsgShareReq();
                    req.cid = dev.cid;
                    req.account = account;
                    MyApp.wsRequest(req.toBytes());
                }
            }
        }, null, null);
    }

    private void confirmUnshare(final String account) {
        final NotifyDialog dialog = new NotifyDialog(this);
        dialog.setButtonText(R.string.OK, R.string.CANCEL);
        // The tapped account is formatted into the confirmation text.
        dialog.show(getString(R.string.video_unshare_confirm, account), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (send(getString(R.string.PLEASE_WAIT))) {
                    MsgUnshareReq req = new MsgUnshareReq();
                    req.cid = dev.cid;
                    req.account = account;
                    MyApp.wsRequest(req.toBytes());
                }
            }
        }, null);
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        // The empty view shows exactly when no account is listed.
        emptyView.setVisibility(accounts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void handleMsgpackMsg(int msgType, MsgpackMsg.MsgHeader header) {
        if (header instanceof MsgShareListRsp) {
            MsgShareListRsp rsp = (MsgShareListRsp) header;
            // Replies for another device are skipped; TextUtils.equals also copes with a null cid.
            if (!TextUtils.equals(rsp.cid, dev.cid)) return;
            accounts.clear();
            // A failed list reply empties the list, so the empty view shows.
            if (rsp.ret == 0 && rsp.data != null) accounts.addAll(rsp.data);
            refresh();
        } else if (header instanceof MsgShareRsp) {
            MsgShareRsp rsp = (MsgShareRsp) header;
            if (!TextUtils.equals(rsp.cid, dev.cid)) return;
            // Any reply for this device ends the wait, whether it succeeded or not.
            mProgressDialog.dismissDialog();
            if (rsp.ret == 0) {
                // Checked first so that a repeated share does not list the account twice.
                if (!accounts.contains(rsp.account)) accounts.add(rsp.account);
                refresh();
                ToastUtil.showSuccessToast(this, getString(R.string.MSG_SHARE, rsp.account));
            } else {
                // The server's message is shown when present, else a generic error.
                ToastUtil.showFailToast(this, TextUtils.isEmpty(rsp.msg) ? getString(R.string.RET_MSG_EUNKNOWN) : rsp.msg);
            }
        } else if (header instanceof MsgUnshareRsp) {
            MsgUnshareRsp rsp = (MsgUnshareRsp) header;
            if (!TextUtils.equals(rsp.cid, dev.cid)) return;
            mProgressDialog.dismissDialog();
            if (rsp.ret == 0) {
                // Removes the first equal entry; an account that is not listed leaves the list
                // unchanged.
                accounts.remove(rsp.account);
                refresh();
                ToastUtil.showSuccessToast(this, getString(R.string.MSG_UNSHARE, rsp.account));
            } else {
                ToastUtil.showFailToast(this, TextUtils.isEmpty(rsp.msg) ? getString(R.string.RET_MSG_EUNKNOWN) : rsp.msg);
            }
        } else if (header instanceof RspMsgHeader && (header.msgId == 1047 || header.msgId == 1049)) {
            // a refused share or unshare arrives as the bare reply header
            mProgressDialog.dismissDialog();
            // This branch is checked after the typed replies, so it only catches headers with
            // these ids that none of the branches above took; no device check applies here.
            String msg = ((RspMsgHeader) header).msg;
            ToastUtil.showFailToast(this, TextUtils.isEmpty(msg) ? getString(R.string.RET_MSG_EUNKNOWN) : msg);
        }
    }
}
