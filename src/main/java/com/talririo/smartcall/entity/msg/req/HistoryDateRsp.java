/*
 * Reply listing the dates that hold records, packed at index 3 after the inherited header fields.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import java.util.ArrayList;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class HistoryDateRsp extends MsgpackMsg.MsgHeader {

    /**
     * 保存的是记录所在的日期
     */
    @Index(3)
    public ArrayList<String> dateList;

}
