/*
 * Extends the server-list message with a heartbeat value at index 4, after the inherited list at
 * index 3.
 */
package com.talririo.smartcall.entity.msg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgServerConfig extends MsgServers {
    @Index(4)
    public int heartbeat;

    /**
     * Repeats the id 18 that the MsgServers constructor already sets.
     */
    public MsgServerConfig() {
        msgId = 18;
    }

    @Override
    public String toString() {
        return "MsgServerConfig{" +
                "heartbeat=" + heartbeat +
                ", mServers=" + mServers +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
