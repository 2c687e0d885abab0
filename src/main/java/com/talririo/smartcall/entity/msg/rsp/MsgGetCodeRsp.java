/*
 * Response carrying a phone string at position 5 with the inherited result fields.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.RspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgGetCodeRsp extends RspMsgHeader {

    @Index(5)
    public String sms_phone;

    @Override
    public String toString() {
        return "MsgGetCodeRsp{" +
                "sms_phone='" + sms_phone + '\'' +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
