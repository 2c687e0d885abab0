/*
 * A msgpack request to a device cid that carries a begin and end time.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * <pre>
 * 请求:获得wifi传感器当前测的湿度、光照、温度信息，以及设备在离家的状态
 * callee:device's cid
 * </pre>
 */

@Message
public class MsgClientMagStatusListReq extends MsgpackMsg.MsgHeader {

    @Index(3)
    public long timeBegin;	//开始时间
    @Index(4)
    public long timeEnd;     //结束时间

    /**
     * Only callee and message id are set, so timeBegin and timeEnd default to 0 and must be filled
     * before sending.
     */
    public MsgClientMagStatusListReq(String callee) {
        this.callee = callee;
        msgId = 1092;
    }
}
