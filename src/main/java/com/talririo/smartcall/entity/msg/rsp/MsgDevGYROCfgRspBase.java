/*
 * Base response for id 1117 that adds a key string at position 5. MsgDevGYROCfgRspRound and
 * MsgDevGYROCfgRspTly extend it with a position-6 value, typed as a byte array in one and a string
 * in the other.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.RspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgDevGYROCfgRspBase extends RspMsgHeader {
    @Index(5)
    public String key;

    public MsgDevGYROCfgRspBase(){
        this.msgId = 1117;
    }

    @Override
    public String toString() {
        return "MsgDevGYROCfgRspBase{" +
                "key='" + key + '\'' +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
