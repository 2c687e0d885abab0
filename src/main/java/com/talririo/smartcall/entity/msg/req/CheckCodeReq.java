/*
 * Code-check request built from account, code and token, with vid from OEMConf.getOEM and sequence
 * 0. msgpack orders the fields by index, not by declaration order.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.utils.OEMConf;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class CheckCodeReq extends MsgpackMsg.MsgHeader {
    public CheckCodeReq(String account, String code, String token) {
        this.msgId = 16004;//正确消息id
        this.account = account;
        this.code = code;
        this.token = token;
        this.seq = 0;
        this.vid = OEMConf.getOEM();
    }

    //账号
    @Index(4)
    String account;
    //激活码
    @Index(5)
    String code;
    //校验
    @Index(6)
    String token;
    //vkey
    @Index(8)
    String vkey;

    @Index(7)
    String vid;

    //序列号
    @Index(3)
    int seq;

}
