/*
 * A msgpack response carrying a sequence number, a return code and a list of MessageRsp entries,
 * each a time and text content; toString shows only the list and the header's caller and callee.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgQueryFeedbackRsp extends MsgpackMsg.MsgHeader {
    @Index(3)
    int seq;
    @Index(4)
    int ret;
    @Index(5)
    public List<MessageRsp> list;

    @Override
    public String toString() {
        return "MsgQueryFeedbackRsp{" +
                "List<MessageRsp>=" + list +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }

    /**
     * Nested entries pack as two-element arrays, index 0 time and index 1 content, independent of
     * the outer class's indexes.
     */
    @Message
    public static class MessageRsp {
        @Index(0)
        int time;
        @Index(1)
        String content;

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
