/*
 * A msgpack request that names a cid and a list of timestamps, together with a sequence number and
 * an integer delete value.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgMsgDeleteReq extends MsgpackMsg.MsgHeader {

    //请求序列号
    @Index(3)
    public int seq;

    @Index(4)
    public String cid;

    //时间序列
    @Index(5)
    public List<Long> timelist;

    @Index(6)
    public int delete;

    /**
     * Sets only the message id, so timelist stays null until it is assigned.
     */
    public MsgMsgDeleteReq() {
        msgId = 16610;
    }
}
