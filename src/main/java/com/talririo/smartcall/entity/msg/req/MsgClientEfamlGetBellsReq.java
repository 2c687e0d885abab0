/*
 * A header-only msgpack request: the constructor sets the callee and the message id, and there are
 * no body fields to fill.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Message;

/**
 * <pre>
 * 请求:得到所有监护对象的门铃信息
 * </pre>
 */

@Message
public class MsgClientEfamlGetBellsReq extends MsgpackMsg.MsgHeader {

    public MsgClientEfamlGetBellsReq(String callee) {
        this.callee = callee;
        msgId = 1097;
    }
}
