/*
 * Msgpack and Serializable pair of a device cid and its warn_enable value, packed in that order.
 */
package com.talririo.smartcall.entity.msg;

import java.io.Serializable;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class EfamilyAlarmDeviceInfo implements Serializable {
    @Index(0)
    public String cid;

    @Index(1)
    public int warn_enable;
}
