/*
 * Device setting request (reply 1057 MsgDeviceConfig); -1 (or "") leaves a setting unchanged.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgCidSetReq extends MsgpackMsg.MsgHeader {
    @Index(3)
    public String cid;
    @Index(4)
    public int warn_enable;
    @Index(5)
    public int warn_begin_time;
    @Index(6)
    public int warn_end_time;
    @Index(7)
    public int warn_week;
    @Index(8)
    public int led;
    @Index(9)
    public int sound;
    @Index(10)
    public int direction;
    @Index(11)
    public String timezonestr;
    @Index(12)
    public int sound_long;
    @Index(13)
    public int sensitivity;
    @Index(14)
    public int auto_record;
    //scene id
    @Index(15)
    public int location;
    @Index(16)
    public int isMobile;
    @Index(17)
    public int isNTSC;

    public MsgCidSetReq() {
        msgId = 1056;
    }

    /**
     * A request for the device that leaves every setting unchanged until the caller sets one.
     */
    public MsgCidSetReq(String cid) {
        this();
        this.cid = cid;
        warn_enable = warn_begin_time = warn_end_time = warn_week = -1;
        led = sound = direction = sound_long = sensitivity = auto_record = location = isMobile = isNTSC = -1;
        timezonestr = "";
    }
}
