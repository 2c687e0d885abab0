/*
 * A msgpack message carrying a list of MsgServer addresses at index 3, with id 18 set in the
 * constructor; MsgServerConfig builds on it.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgServers extends MsgpackMsg.MsgHeader {
    /**
     * Subclasses must give their own fields indexes above 3 to avoid clashing with this slot.
     */
    @Index(3)
    public List<MsgServer> mServers;

    public MsgServers() {
        msgId = 18;
    }

    @Override
    public String toString() {
        return "MsgServers{" +
                "mServers=" + mServers +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
