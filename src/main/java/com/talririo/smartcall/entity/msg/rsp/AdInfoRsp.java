/*
 * Response payload for an ad: a long time value and two URL strings, at msgpack positions 5 to 7
 * on top of BignumberRspMsgHeader.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.BignumberRspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class AdInfoRsp extends BignumberRspMsgHeader {
    @Index(5)
    public long endTime;//关闭广告时间
    @Index(6)
    public String picUrl; //图片URL
    @Index(7)
    public String picHrefUrl;	//广告中图片处理URl

}
