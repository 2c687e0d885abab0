/*
 * Changes the signed-in account's information (reply 1027 AccountInfo). A field left null is not
 * changed; pass is the MD5 of a new password.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgSetAccountinfoReq extends MsgpackMsg.MsgHeader {
    //nickname
    @Index(3)
    public String alias;
    @Index(4)
    public String sms_phone;
    @Index(5)
    public String email;
    @Index(6)
    public String pass;

    public MsgSetAccountinfoReq() {
        msgId = 1026;
    }
}
