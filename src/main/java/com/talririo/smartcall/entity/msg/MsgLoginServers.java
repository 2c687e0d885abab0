/*
 * A msgpack message holding a list of MsgServer entries at index 3; it sets no message id itself.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgLoginServers extends MsgpackMsg.MsgHeader {
    /**
     * Each element packs as a MsgServer ip and port pair.
     */
    @Index(3)
    public List<MsgServer> mServers;

    @Override
    public String toString() {
        return "MsgLoginServers{" +
                "mServers=" + mServers +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
