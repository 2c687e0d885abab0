/*
 * Server push message that adds a sequence number and a list of DP.DPMsg entries at indexes 3 and
 * 4, after the header's own fields.
 */
package com.talririo.smartcall.entity.msg.push;

import com.talririo.publicApi.DP;
import com.talririo.publicApi.MsgpackMsg;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class ServerPushMsg extends MsgpackMsg.MsgHeader{

    @Index(3)
    public long seq;

    @Index(4)
    public List<DP.DPMsg> list;

    @Override
    public String toString() {
        // Also prints the inherited msgId, caller and callee for logging.
        return "ServerPushMsg{" +
                "seq=" + seq +
                ", list=" + list +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
