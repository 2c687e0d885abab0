/*
 * Response built on BignumberRspMsgHeader that adds a cid at position 5 and exposes it through
 * MsgTypeMap.CidAware. Its toString prints the inherited seq with the result fields.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.BignumberRspMsgHeader;
import com.talririo.smartcall.utils.MsgTypeMap;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgMsgClearRsp extends BignumberRspMsgHeader implements MsgTypeMap.CidAware {

    @Index(5)
    public String cid;

    @Override
    public String toString() {
        return "MsgMsgClearRsp{" +
                "cid='" + cid + '\'' +
                ", seq=" + seq +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }

    /**
     * Returns the cid field directly, so callers get null when no cid was set or decoded.
     */
    @Override
    public String cid() {
        return cid;
    }
}
