/*
 * Device configuration reply (105 pushed, 1057 set, 1059 get): the device and its vid.
 */
package com.talririo.smartcall.entity.msg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgDeviceConfig extends RspMsgHeader {
    @Index(5)
    public String cid;
    @Index(6)
    public String vid;

    /**
     * One alarm period, kept as JSON in AlarmInfo.multi_warn.
     */
    public static class MultiAlarm {
        public long warn_begin_time;
        public long warn_end_time;
        public String warn_alias;
    }
}
