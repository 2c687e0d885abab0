/*
 * Reply to a history lookup: way echoes or replaces the request's search value, and dataMap groups
 * Unit lists under a file-type key.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import java.util.List;
import java.util.Map;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;
import org.msgpack.annotation.Optional;

@Message
public class HistoryBitRsp  extends MsgpackMsg.MsgHeader {

    /**
     * 当searchWay值等于0或者2时，这个字段的值将
     与HistoryBitReq消息中的searchWay的值保持一
     致；当searchWay值等于1时，该字段表示的是请
     求的起始序号；
     */
    @Index(3)
    public int way;
    @Index(4)
    public Map<Integer,List<Unit>> dataMap;  //key 12 or 13 即文件类型

    @Override
    public String toString() {
        return "HistoryBitRsp{" +
                "way=" + way +
                ", dataMap=" + dataMap +
                '}';
    }

    @Message
    public static class Unit{
        @Index(0)
        public short video; //0- 12或13个目录都无视屏  1- 12或13个目录有视屏
        @Index(1)
        @Optional
        public short mode; //视频报警或非报警  0- 报警 1- 非报警

        @Override
        public String toString() {
            return "Unit{" +
                    "video=" + video +
                    ", mode=" + mode +
                    '}';
        }
    }
}
