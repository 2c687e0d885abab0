/*
 * A msgpack request between a caller and a callee that carries a language type, an account and an
 * oem string.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgForgetPassByEmailReq extends MsgpackMsg.MsgHeader {
    @Index(3)
    public int language_type;//语言类型

    @Index(4)
    public String account;

    @Index(5)
    public String oem;

    /**
     * Only header fields are set here, so the three body fields must be assigned before sending.
     */
    public MsgForgetPassByEmailReq(String caller, String callee) {
        msgId = 1060;
        this.caller = caller;
        this.callee = callee;
    }
}
