/*
 * Msgpack and Serializable record of one status value with its time as a long, packed as status
 * then time; toString prints both.
 */
package com.talririo.smartcall.entity.msg;

import java.io.Serializable;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MagStatusList implements Serializable {
    @Index(0)
    public int status;

    @Index(1)
    public long time;

    @Override
    public String toString() {
        return "MagStatusList{" +
                "status=" + status +
                ", time=" + time +
                '}';
    }
}
