/*
 * A msgpack request to a callee for bell call records between two timestamps.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgBellCallListReq extends MsgpackMsg.MsgHeader {
    @Index(3)
    public long timeBegin;   //开始时间
    @Index(4)
    public long timeEnd;  //结束时间

    /**
     * This form leaves both times at 0, while the three-argument form sets them; both forms use
     * the same message id.
     */
    public MsgBellCallListReq(String callee) {
        msgId = 1069;
        this.callee = callee;
    }

    public MsgBellCallListReq(String callee, long _timeBegin, long _timeEnd) {
        msgId = 1069;
        this.callee = callee;
        this.timeBegin = _timeBegin;
        this.timeEnd = _timeEnd;
    }
}
