/*
 * Response carrying an email string at position 5 with the inherited result fields. toString wraps
 * it in quotes, so an absent value prints as 'null'.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.RspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgForgetPassByEmailRsp extends RspMsgHeader {
    @Index(5)
    public String email;
    @Override
    public String toString() {
        return "MsgForgetPassByEmailRsp{" +
                "email='" + email + '\'' +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
