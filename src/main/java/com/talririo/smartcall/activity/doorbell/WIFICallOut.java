/*
 * Starts a call over Wi-Fi by passing the device's cid and os to the shared PlayUtils instance,
 * and ends it by disconnecting that cid. It uses no port of its own, so getPort reports 0 and
 * updateState keeps nothing.
 */
package com.talririo.smartcall.activity.doorbell;

import android.content.Context;

import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.rsp.MsgRelayMaskInfoRsp;
import com.talririo.smartcall.utils.PlayUtils;

public class WIFICallOut implements IPlayOrStop {

    private Context mContext;
    private MsgRelayMaskInfoRsp mRsp;
    private MsgCidData mInfo;

    public WIFICallOut(Context context, MsgRelayMaskInfoRsp rsp, MsgCidData info) {
        this.mContext = context;
        this.mRsp = rsp;
        this.mInfo = info;
    }

    @Override
    public void makeCall() {
        PlayUtils.getInstance().connectToPeer(mInfo.cid, false, mInfo.os);
    }

    @Override
    public void stop() {
        // Unlike the LAN call, stop disconnects whatever the state.
        PlayUtils.getInstance().disconnect(mInfo.cid);
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public void updateState(int state) {

    }
}
