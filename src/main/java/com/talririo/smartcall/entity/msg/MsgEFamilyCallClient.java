/*
 * Defines a msgpack message carrying an int time and a URL alongside the inherited caller and
 * callee; both constructors set message id 29.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgEFamilyCallClient extends MsgpackMsg.MsgHeader {


    @Index(3)
    public int time;

    @Index(4)
    public String url;

    public MsgEFamilyCallClient(String caller, String callee) {
        this.caller = caller;
        this.callee = callee;
        this.msgId = 29;
    }

    public MsgEFamilyCallClient() {
        msgId = 29;
    }

    @Override
    public String toString() {
        return "MsgEFamilyCallClient{" +
                "time=" + time +
                ", url='" + url + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
