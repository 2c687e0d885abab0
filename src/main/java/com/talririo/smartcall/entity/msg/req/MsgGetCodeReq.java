/*
 * A msgpack request that carries language type, account, type and oem; the constructor sets only
 * the message id, so callers must fill every field.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgGetCodeReq extends MsgpackMsg.MsgHeader {
    @Index(3)
    public int language_type;//语言类型

    @Index(4)
    public String account;//账号

    @Index(5)
    public int type; //类型

    @Index(6)
    public String oem; //oem厂商

    public MsgGetCodeReq() {
        msgId = 1001;
    }
}
