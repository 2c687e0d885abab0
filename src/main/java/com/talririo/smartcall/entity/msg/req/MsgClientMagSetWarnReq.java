/*
 * A msgpack request from a caller to a device cid that carries one integer warn value.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * <pre>
 * 设置在离家的时候
 *   callee:device's cid
 * </pre>
 */

@Message
public class MsgClientMagSetWarnReq extends MsgpackMsg.MsgHeader {
    @Index(3)
    public int warn;

    /**
     * It sets both caller and callee, while warn stays 0 until it is assigned.
     */
    public MsgClientMagSetWarnReq(String caller, String callee) {
        this.caller = caller;
        this.callee = callee;
        msgId = 1102;
    }
}
