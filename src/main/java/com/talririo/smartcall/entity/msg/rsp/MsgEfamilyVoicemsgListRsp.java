/*
 * Response holding a list of EfamilyVoicemsgData at position 5, next to the inherited result
 * fields. Its toString prints the list together with the header.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.EfamilyVoicemsgData;
import com.talririo.smartcall.entity.msg.RspMsgHeader;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgEfamilyVoicemsgListRsp extends RspMsgHeader {

    /**
     * Stays null until decoding or a caller fills it, and toString then prints "null".
     */
    @Index(5)
    public List<EfamilyVoicemsgData> data;

    @Override
    public String toString() {
        return "MsgEfamilyVoicemsgListRsp{" +
                "data=" + data +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
