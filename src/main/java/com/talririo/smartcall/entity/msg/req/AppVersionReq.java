/*
 * Version-check request that always sends os 2 and sequence 0, plus the OEM code read from OEMConf
 * when the object is created.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.utils.OEMConf;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class AppVersionReq extends MsgpackMsg.MsgHeader {

    public AppVersionReq(){
        this.msgId = 17206;
        this.os = 2;
        this.ReqSeq = 0;
    }

    //请求序列号
    @Index(3)
    int ReqSeq;
    //当前操作系统
    @Index(4)
    int os;
    //OEM编码
    @Index(5)
    String oem = OEMConf.getOemCode();
}
