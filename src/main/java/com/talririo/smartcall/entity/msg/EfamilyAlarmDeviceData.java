/*
 * Msgpack and Serializable record pairing a device's cid, os value and alias with its warn_enable
 * flag, packed in that index order; toString prints all four fields.
 */
package com.talririo.smartcall.entity.msg;

import java.io.Serializable;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class EfamilyAlarmDeviceData implements Serializable {
    @Index(0)
    public String cid;

    @Index(1)
    public int os;

    @Index(2)
    public String alias;

    @Index(3)
    public int warn_enable;

    @Override
    public String toString() {
        return "EfamilyAlarmDeviceData{" +
                "cid='" + cid + '\'' +
                ", os=" + os +
                ", alias='" + alias + '\'' +
                ", warn_enable=" + warn_enable +
                '}';
    }
}
