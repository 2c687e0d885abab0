/*
 * An observer that passes only msgpack messages with a fixed response id to msgResult. Type
 * indexes outside MSG_TO_UI and other message kinds are ignored. When msgResult returns true, the
 * observer is removed from MyService.
 */
package com.talririo.smartcall.listener;

import com.talririo.publicApi.CallMessageCallBack;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.engine.MyService;

/**
 * Service接收到服务器消息 -> 接口回调 ->Activity解析消息
 */
public abstract class PaserMsgbyIdLIstener<T> implements RequestCallback {
    private int RSP_MSG_ID;

    public PaserMsgbyIdLIstener(int rsp) {
        RSP_MSG_ID = rsp;
    }



    @Override
    public void handleMsg(int msgPackType, Object cmd) {
        if (msgPackType >= CallMessageCallBack.MSG_TO_UI.values().length) {
            return;
        }

        if (CallMessageCallBack.MSG_TO_UI.MSGPACK_MESSAGE == (CallMessageCallBack.MSG_TO_UI.values()[msgPackType])) {
            MsgpackMsg.MsgHeader header = (MsgpackMsg.MsgHeader) cmd;
            // The cast to T is unchecked, so a subclass's T must match the header class sent for
            // this id.
            if (header != null && header.msgId == RSP_MSG_ID && msgResult((T) header)) {
                MyService.delObserver(this);
            }
        }
    }

    public abstract boolean msgResult(T rsp);

}
