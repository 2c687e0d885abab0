/*
 * Device configuration reply (105 pushed, 1057 set, 1059 get): the device and its vid; the get
 * reply (to MsgCidGetReq 1058) also carries the settings, in MsgCidSetReq's order. A setting the
 * device has not reported stays -1 (null for the text and the AI objects).
 */
package com.talririo.smartcall.entity.msg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;
import org.msgpack.annotation.Optional;

@Message
public class MsgDeviceConfig extends RspMsgHeader {
    @Index(5)
    public String cid;
    @Index(6)
    public String vid;
    @Optional
    @Index(7)
    public int warn_enable = -1;
    @Optional
    @Index(8)
    public int warn_begin_time = -1;
    @Optional
    @Index(9)
    public int warn_end_time = -1;
    @Optional
    @Index(10)
    public int warn_week = -1;
    @Optional
    @Index(11)
    public int led = -1;
    @Optional
    @Index(12)
    public int sound = -1;
    @Optional
    @Index(13)
    public int direction = -1;
    @Optional
    @Index(14)
    public String timezonestr;
    @Optional
    @Index(15)
    public int sound_long = -1;
    @Optional
    @Index(16)
    public int sensitivity = -1;
    @Optional
    @Index(17)
    public int auto_record = -1;
    @Optional
    @Index(18)
    public int location = -1;
    @Optional
    @Index(19)
    public int isMobile = -1;
    @Optional
    @Index(20)
    public int isNTSC = -1;
    @Optional
    @Index(21)
    public int infrared = -1;
    @Optional
    @Index(22)
    public int shaking_speed = -1;
    @Optional
    @Index(23)
    public int temperature_push = -1;
    @Optional
    @Index(24)
    public float temperature_limit = -1;
    @Optional
    @Index(25)
    public int alarm_interval = -1;
    @Optional
    @Index(26)
    public int[] ai_objects;

    /**
     * One alarm period, kept as JSON in AlarmInfo.multi_warn.
     */
    public static class MultiAlarm {
        public long warn_begin_time;
        public long warn_end_time;
        public String warn_alias;
    }
}
