/*
 * Variant of the 1117 response whose position-6 value is a raw byte array. It shares the key and
 * header fields with MsgDevGYROCfgRspBase.
 */
package com.talririo.smartcall.entity.msg.rsp;

import java.util.Arrays;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgDevGYROCfgRspRound extends MsgDevGYROCfgRspBase{
    @Index(6)
    public byte[] value;
    public MsgDevGYROCfgRspRound(){
        // The base constructor has already set 1117, so this assignment leaves the id unchanged.
        this.msgId = 1117;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the bytes as a bracketed list, and it yields "null" when the
        // array is absent.
        return "MsgDevGYROCfgRspRound{" +
                "value=" + Arrays.toString(value) +
                ", key='" + key + '\'' +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
