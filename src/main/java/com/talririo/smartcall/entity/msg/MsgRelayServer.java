/*
 * Server message 19: the relay servers, handed on to the native layer as packed bytes.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgRelayServer extends MsgpackMsg.MsgHeader {
    @Index(3)
    public List<MsgServer> mServers;

    public MsgRelayServer() {
        msgId = 19;
    }
}
