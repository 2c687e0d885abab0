/*
 * Door/window magnet sensor page: its current state and the list of opened/closed changes, from
 * MsgClientMagStatusListReq (1092 -> 1093), and whether the user wants an alert when it opens or
 * closes (MsgClientMagSetWarnReq, 1102 -> 1103; the cids with alerts are kept for
 * AppNotificationManager.notifyMagOnOff).
 */
package com.talririo.smartcall.activity.efamily.magnetic;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.entity.msg.MagStatusList;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.req.MsgClientMagSetWarnReq;
import com.talririo.smartcall.entity.msg.req.MsgClientMagStatusListReq;
import com.talririo.smartcall.entity.msg.rsp.MsgClientMagSetWarnRsq;
import com.talririo.smartcall.entity.msg.rsp.MsgClientMagStatusListRsp;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MagneticActivity extends BaseActivity {
    /**
     * The sensor this page shows, from the "CIDINFO" extra. Its cid keys both requests and the
     * stored alert list.
     */
    private MsgCidData mInfo;
    private TextView mStatus;
    private ListView mHistory;
    private Switch mWarn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInfo = (MsgCidData) getIntent().getSerializableExtra("CIDINFO");
        // Without the sensor info nothing can be requested, so the page closes before the layout
        // is set and none of the fields below are assigned.
        if (mInfo == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_magnetic);
        setTitle(mInfo.getFinalAlias());
        mStatus = findViewById(R.id.magnetic_status);
        mHistory = findViewById(R.id.magnetic_history);
        mWarn = findViewById(R.id.magnetic_warn);
        // The switch starts checked when this cid is in the comma-joined list kept in preferences.
        // It is set before the listener is attached, so this first setChecked sends no request.
        mWarn.setChecked(Utils.string2List(PreferenceUtil.getKeyMagWarnRsp(this)).contains(mInfo.cid));
        mWarn.setOnCheckedChangeListener((view, checked) -> {
            // Each toggle sends 1 when checked and 0 when not. The stored list changes only when
            // the 1103 reply comes back with ret 0.
            MsgClientMagSetWarnReq warn = new MsgClientMagSetWarnReq("", mInfo.cid);
            warn.warn = checked ? 1 : 0;
            MyApp.wsRequest(warn.toBytes());
        });
        MsgClientMagStatusListReq req = new MsgClientMagStatusListReq(mInfo.cid);
        // The history is asked for up to now, in seconds since the epoch.
        req.timeEnd = System.currentTimeMillis() / 1000;
        MyApp.wsRequest(req.toBytes());
    }

    @Override
    public void handleMsgpackMsg(int msgType, MsgpackMsg.MsgHeader header) {
        super.handleMsgpackMsg(msgType, header);
        // On success the cid is removed and then re-added only if the switch is still checked.
        // Removing first stops two ON replies from storing it twice. The kept state follows the
        // switch, not a value in the reply.
        if (header.msgId == 1103 && ((MsgClientMagSetWarnRsq) header).ret == 0) {
            List<String> cids = Utils.string2List(PreferenceUtil.getKeyMagWarnRsp(this));
            cids.remove(mInfo.cid);
            if (mWarn.isChecked()) cids.add(mInfo.cid);
            PreferenceUtil.setKeyMagWarnRsp(this, TextUtils.join(",", cids));
        }
        // Any reply other than 1093 ends here, including the 1103 handled above.
        if (header.msgId != 1093) return;
        MsgClientMagStatusListRsp rsp = (MsgClientMagStatusListRsp) header;
        mStatus.setText(statusText(rsp.curStatus));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        List<String> rows = new ArrayList<>();
        if (rsp.lists != null) {
            for (MagStatusList item : rsp.lists) {
                // Times are in seconds, so they are multiplied by 1000 for Date. For example,
                // status 1 gives a row like "2020-01-01 08:00:00  opened".
                rows.add(format.format(new Date(item.time * 1000)) + "  " + getString(statusText(item.status)));
            }
        }
        // A new adapter is built for each reply. A null list shows an empty history.
        mHistory.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    /**
     * Only status 1 reads as opened. Every other value, 0 included, reads as closed.
     */
    private int statusText(int status) {
        return status == 1 ? R.string.main_magnetic_opened : R.string.main_magnetic_closed;
    }
}
