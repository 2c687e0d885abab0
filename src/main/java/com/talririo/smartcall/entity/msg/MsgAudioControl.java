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
     * Arguments come as mike then speaker, but the packed order is speaker at 3, mike at 4.
     */
    public MsgAudioControl(String to, boolean mike, boolean speaker) {
        this.msgId = 9;
        this.callee = to;
        this.mSpeaker = speaker;
        this.mMike = mike;
    }
}
