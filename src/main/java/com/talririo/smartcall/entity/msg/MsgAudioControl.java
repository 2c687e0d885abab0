/*
 * Message with id 9 carrying speaker and microphone flags to one callee.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgAudioControl extends MsgpackMsg.MsgHeader {
    @Index(3)
    public boolean mSpeaker;
    @Index(4)
    public boolean mMike;

    /**
     * Speaker then mike, packed at 3 and 4.
     */
    public MsgAudioControl(String to, boolean speaker, boolean mike) {
        this.msgId = 9;
        this.callee = to;
        this.mSpeaker = speaker;
        this.mMike = mike;
    }
}
