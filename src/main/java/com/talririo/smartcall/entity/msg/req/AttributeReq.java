/*
 * Attribute request carrying the caller's attribute type at index 4, with the constructor fixing
 * the message id and setting the sequence to 0.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class AttributeReq extends MsgpackMsg.MsgHeader{

    public AttributeReq(int type){
        this.msgId = 17204;
        this.type = type;
        this.ReqSeq = 0;
    }

    //请求序列号
    @Index(3)
    int ReqSeq ;

    //属性类型
    @Index(4)
    public int type ;
}
