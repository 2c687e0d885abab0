/*
 * Response holding three separate lists of EfamilyData at positions 5, 6 and 7, next to the
 * inherited result fields. It also implements Serializable, so it can go through Java object
 * serialization.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.EfamilyData;
import com.talririo.smartcall.entity.msg.RspMsgHeader;

import java.io.Serializable;
import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgEfamilyListRsp extends RspMsgHeader implements Serializable {

    @Index(5)
    public List<EfamilyData> data;

    @Index(6)
    public List<EfamilyData> data1;

    @Index(7)
    public List<EfamilyData> data2;

    /**
     * Concatenation prints each list through its own toString, and a missing list appears as
     * "null" instead of throwing.
     */
    @Override
    public String toString() {
        return "MsgEfamilyListRsp{" +
                "data=" + data +
                ", data1=" + data1 +
                ", data2=" + data2 +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
