/*
 * Doorbell device page: live view, settings and the call history (MsgBellCallListReq 1069 ->
 * 1070); a long press deletes a call record (MsgClientBellCallDeleteReq 1085 -> 1086).
 */
package com.talririo.smartcall.activity.doorbell;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.activity.video.PlayerVideoActivity;
import com.talririo.smartcall.activity.video.setting.DeviceSettingActivity;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.entity.msg.CallListData;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.RspMsgHeader;
import com.talririo.smartcall.entity.msg.req.MsgBellCallListReq;
import com.talririo.smartcall.entity.msg.req.MsgClientBellCallDeleteReq;
import com.talririo.smartcall.entity.msg.rsp.MsgBellCallListRsp;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Lists a doorbell's call records in time order and lets the user delete them one at a time,
 * matched by each record's begin time.
 */
public class DoorBellActivity extends BaseActivity {
    private String cid;
    private ArrayAdapter<CallListData> adapter;
    private TextView empty;
    /**
     * The record whose deletion is on the way.
     */
    private CallListData deleting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cid = getIntent().getStringExtra("CIDINFO");
        MsgCidData info = DevicePropsManager.getInstance().getCidDataByCid(cid);
        // An unknown device closes the page before any layout is set.
        if (info == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_doorbell);
        setTitle(info.getFinalAlias());
        setRightImageView(R.drawable.ph_icon, v -> startActivity(new Intent(this, DeviceSettingActivity.class).putExtra("CIDINFO", cid)));
        findViewById(R.id.doorbell_live).setOnClickListener(v ->
                startActivity(new Intent(this, PlayerVideoActivity.class).putExtra("CIDINFO", cid)));
        empty = findViewById(R.id.doorbell_call_empty);
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // simple_list_item_2 with text1 as the field id satisfies ArrayAdapter. Both lines are
        // then overwritten with the status and the time.
        adapter = new ArrayAdapter<CallListData>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                CallListData item = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(item.isOK == 1 ? R.string.DOOR_CALL : R.string.DOOR_UNCALL);
                ((TextView) view.findViewById(android.R.id.text2)).setText(format.format(new Date(item.timeBegin * 1000)));
                return view;
            }
        };
        ListView list = findViewById(R.id.doorbell_call_list);
        list.setAdapter(adapter);
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            confirmDelete(adapter.getItem(position));
            // Returning true consumes the long press, so no normal item click follows.
            return true;
        });
        // Sent after the adapter exists, because the reply fills it.
        MyApp.wsRequest(new MsgBellCallListReq(cid).toBytes());
    }

    private void confirmDelete(final CallListData item) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.MESSAGES_DELETE_POP)
                .setNegativeButton(R.string.CANCEL, null)
                .setPositiveButton(R.string.DELETE, (dialog, which) -> {
                    // Remembered before the request goes out, so the reply can find which record
                    // to remove.
                    deleting = item;
                    MsgClientBellCallDeleteReq req = new MsgClientBellCallDeleteReq(cid);
                    // The delete request names the record only by its begin time.
                    req.timeBegin = item.timeBegin;
                    mProgressDialog.showDialog(R.string.DELETEING);
                    MyApp.wsRequest(req.toBytes());
                })
                .show();
    }

    @Override
    public void handleMsgpackMsg(int msgType, MsgpackMsg.MsgHeader header) {
        super.handleMsgpackMsg(msgType, header);
        if (header.msgId == 1070 && header instanceof MsgBellCallListRsp) {
            MsgBellCallListRsp rsp = (MsgBellCallListRsp) header;
            // Each list reply replaces the whole list. A null data field leaves it empty and shows
            // the empty label.
            adapter.clear();
            if (rsp.data != null) {
                // Sorts by CallListData's own ordering before display.
                Collections.sort(rsp.data);
                adapter.addAll(rsp.data);
            }
            empty.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
        } else if (header.msgId == 1086 && deleting != null) {
            mProgressDialog.dismissDialog();
            // ret 0 means success. remove matches the stored record object through equals.
            if (((RspMsgHeader) header).ret == 0) {
                adapter.remove(deleting);
                empty.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
                ToastUtil.showSuccessToast(this, getString(R.string.DELETED_SUC));
            } else {
                // On failure the server's message text is shown, and the list stays unchanged.
                ToastUtil.showFailToast(this, ((RspMsgHeader) header).msg);
            }
            // Cleared in both branches, so later 1086 replies are ignored.
            deleting = null;
        }
    }
}
