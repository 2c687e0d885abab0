/*
 * History lookup request sent to one cid. searchWay decides how timeBegin is read, searchNum is
 * passed through as given, and direction, which defaults to 0, sets the order of the search.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 当 searchWay的值为0时，该字段表示起始时间；
     当 searchWay的值为1时，该字段表示开始的序号；
     当 searchWay的值为2时，该字段表示要查找的日期，形式为20190306005959；

 */
@Message
public class HistoryBitReq extends MsgpackMsg.MsgHeader {
    @Index(3)
    public long timeBegin;
    @Index(4)
    public int searchWay;
    @Index(5)
    public int searchNum;
    @Index(6)
    public int direction = 0; // 0x00 查询排序：从大到小，往过去时间查询
                        // 0x01 查询排序：从小到大, 往将来时间查询
                        // 必要情况时可由App设置，用于：点“更多”查看的时候它需要往时间更过的去查询
    public HistoryBitReq(String cid,long timeBegin, int searchWay, int searchNum) {
        this.msgId = 14;
        this.callee = cid;
        this.timeBegin = timeBegin;
        this.searchWay = searchWay;
        this.searchNum = searchNum;
    }

    @Override
    public String toString() {
        // Leaves out direction and the inherited header fields.
        return "HistoryBitReq{" +
                "timeBegin=" + timeBegin +
                ", searchWay=" + searchWay +
                ", searchNum=" + searchNum +
                '}';
    }
}
