/*
 * Builds the request that asks a camera for its card status: the constructor sets message id 111
 * with the given caller and callee, and cid is carried at msgpack slot 3.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgStatusSdcardToCid extends MsgpackMsg.MsgHeader {
    @Index(3)
    public String cid;
    /**查询摄像头终端卡状态 111*/
    public MsgStatusSdcardToCid(String caller,String callee){
        this.msgId = 111;
        this.caller = caller;
        this.callee = callee;
    }
}
