/*
 * A msgpack request that carries feedback text along with a sequence number, a timestamp, a
 * log-upload flag and a type; the constructor sets only the message id.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Ignore;
import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgSendFeedbackReq extends MsgpackMsg.MsgHeader {
    //请求的序列号
    @Index(3)
    public int seq;
    //当前的时间戳
    @Index(4)
    public long time;
    //反馈的内容
    @Index(5)
    public String content;
    //是否上传日志
    @Index(6)
    public boolean isLog;

    //反馈的类型
    @Index(7)
    public int regType;

    public MsgSendFeedbackReq() {
        msgId = 17102;
    }

    @Ignore
    @Override
    public String toString() {
        // Builds a readable line from the header fields plus content and regType; seq, time and
        // isLog are left out, and regType is printed inside quotes.
        return "MsgHeader{" +
                "msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                ", content='" + content + '\'' +
                ", regType='" + regType + '\'' +
                '}';
    }
}
