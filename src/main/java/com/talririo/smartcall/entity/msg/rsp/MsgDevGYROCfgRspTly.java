/*
 * Variant of the 1117 response whose position-6 value is a string. It shares the key and header
 * fields inherited from MsgDevGYROCfgRspBase.
 */
package com.talririo.smartcall.entity.msg.rsp;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgDevGYROCfgRspTly extends MsgDevGYROCfgRspBase {
    /**
     * Uses the same slot 6 as the byte array in MsgDevGYROCfgRspRound, so the chosen class decides
     * how that slot is typed.
     */
    @Index(6)
    public String value;

    public MsgDevGYROCfgRspTly(){
        this.msgId = 1117;
    }

    @Override
    public String toString() {
        return "MsgDevGYROCfgRspTly{" +
                "value='" + value + '\'' +
                ", key='" + key + '\'' +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
