/*
 * On every resume, rebuilds the device list from the scenes in JFGDevices, merging by cid any
 * device that appears in more than one scene, and sends a count request over the websocket. The
 * count reply arrives through handleMsgpackMsg, which tallies its entries per cid into
 * unreadCounts. The adapter reads both devices and unreadCounts while drawing, so each change to
 * either is followed by notifyDataSetChanged.
 */
package com.talririo.smartcall.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.entity.JFGDevices;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.MsgData;
import com.talririo.smartcall.entity.msg.MsgSceneData;
import com.talririo.smartcall.entity.msg.req.MsgMsgCountReq;
import com.talririo.smartcall.entity.msg.rsp.MsgMsgCountRsp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Message centre: the account's devices with their count of new messages (16600 / 16601); a
 * device opens its message list.
 */
public class MessageActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * This is the adapter's backing list. It is cleared and refilled in place, so the adapter
     * keeps holding the same list object.
     */
    private final List<MsgCidData> devices = new ArrayList<>();
    /**
     * Holds the entry count per cid from the last count reply. A cid with no entry shows an empty
     * second line.
     */
    private final Map<String, Integer> unreadCounts = new HashMap<>();
    private ArrayAdapter<MsgCidData> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setTitle(R.string.MESSAGE_CENTER);
        ListView listView = findViewById(R.id.message_device_list);
        listView.setEmptyView(findViewById(R.id.tv_empty_view));
        adapter = new ArrayAdapter<MsgCidData>(this, android.R.layout.simple_list_item_2, android.R.id.text1, devices) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                MsgCidData device = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(device.getFinalAlias());
                Integer count = unreadCounts.get(device.cid);
                ((TextView) view.findViewById(android.R.id.text2)).setText(count == null ? "" : getString(R.string.msg_unread_count, count));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // LinkedHashMap keeps first-seen order, while a later duplicate cid replaces the stored
        // object. For example, scenes [A, B] and [B, C] give A, B, C, with B taken from the second
        // scene.
        Map<String, MsgCidData> byCid = new LinkedHashMap<>();
        for (MsgSceneData scene : JFGDevices.getInstance().getDevs()) {
            List<MsgCidData> cidData = scene.getCidDataCompat();
            if (cidData == null) continue;
            for (MsgCidData device : cidData) {
                byCid.put(device.cid, device);
            }
        }
        devices.clear();
        devices.addAll(byCid.values());
        adapter.notifyDataSetChanged();
        MyApp.wsRequest(new MsgMsgCountReq().toBytes());
    }

    @Override
    public void handleMsgpackMsg(int msgType, MsgpackMsg.MsgHeader header) {
        super.handleMsgpackMsg(msgType, header);
        // Any other message is handled only by BaseActivity. The instanceof check guards the cast
        // below.
        if (header.msgId != 16601 || !(header instanceof MsgMsgCountRsp)) return;
        // Counts are rebuilt from scratch on each reply, so a cid missing from the reply loses its
        // count. For example, entries for cids A, A and B give A=2 and B=1.
        unreadCounts.clear();
        List<MsgData> data = ((MsgMsgCountRsp) header).data;
        if (data != null) {
            for (MsgData msg : data) {
                Integer count = unreadCounts.get(msg.cid);
                unreadCounts.put(msg.cid, count == null ? 1 : count + 1);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header views are added to the ListView, so the click position indexes devices
        // directly.
        MsgCidData device = devices.get(position);
        startActivity(new Intent(this, T02MessageActivity.class)
                .putExtra("cid", device.cid)
                .putExtra("alias", device.getFinalAlias())
                .putExtra("os", String.valueOf(device.os)));
    }
}
