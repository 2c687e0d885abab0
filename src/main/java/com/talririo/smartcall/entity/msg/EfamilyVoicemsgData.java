/*
 * Msgpack record for one voice message: start time, duration and read flag as ints, then a URL;
 * unlike the neighbouring records, it is not Serializable.
 */
package com.talririo.smartcall.entity.msg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class EfamilyVoicemsgData {
    @Index(0)
    public int timeBegin;

    @Index(1)
    public int timeDuration;

    @Index(2)
    public int isRead;

    @Index(3)
    public String url;

    @Override
    public String toString() {
        return "EfamilyVoicemsgData{" +
                "timeBegin=" + timeBegin +
                ", timeDuration=" + timeDuration +
                ", isRead=" + isRead +
                ", url='" + url + '\'' +
                '}';
    }
}
