/*
 * Msgpack message with id 16, preset by the no-argument constructor, carrying a time and a URL;
 * the constructor leaves time, url, caller and callee unset, and toString prints them with the id.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgClientBellPress extends MsgpackMsg.MsgHeader {

    @Index(3)
    public long time;

    @Index(4)
    public String url;

    public MsgClientBellPress() {
        this.msgId = 16;
    }

    @Override
    public String toString() {
        return "MsgClientBellPress{" +
                "time=" + time +
                ", url='" + url + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
