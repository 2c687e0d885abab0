/*
 * A msgpack request to a device cid that carries a list of strings; the constructor sets only
 * callee and message id.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * <pre>
 * 请求:设置门铃到达通知的监护对象
 * callee:device's cid
 * </pre>
 */

@Message
public class MsgClientEfamlSetBellReq extends MsgpackMsg.MsgHeader {
    //设备的门铃提醒名单
    @Index(3)
    public List<String> list;

    /**
     * The list is left null here, so it must be assigned before the message is packed.
     */
    public MsgClientEfamlSetBellReq(String callee) {
        this.callee = callee;
        msgId = 1095;
    }
}
