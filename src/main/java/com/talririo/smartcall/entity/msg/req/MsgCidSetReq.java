/*
 * Device setting request (reply 1057 MsgDeviceConfig); -1 (or "") leaves a setting unchanged.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;
import org.msgpack.annotation.Optional;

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
    //night vision, shaking speed, temperature push type and limit, alarm interval (indexes of their pickers)
    @Index(18)
    public int infrared;
    @Index(19)
    public int shaking_speed;
    @Index(20)
    public int temperature_push;
    @Index(21)
    public float temperature_limit;
    @Index(22)
    public int alarm_interval;
    //AI object types; null leaves them unchanged
    @Optional
    @Index(23)
    public int[] ai_objects;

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
        infrared = shaking_speed = temperature_push = alarm_interval = -1;
        temperature_limit = -1;
        timezonestr = "";
    }
}
