/*
 * Message holding a list of MsgTimeData at position 3, after the inherited MsgpackMsg header.
 * Unlike the RspMsgHeader responses, it has no ret or msg fields to print.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.entity.msg.MsgTimeData;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgHistoryListBaseRsp extends MsgpackMsg.MsgHeader {
    @Index(3)
    public List<MsgTimeData> dateList;

    @Override
    public String toString() {
        return "MsgHistoryListBaseRsp{" +
                "dateList=" + dateList +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
