/*
 * Describes one recorded video segment by start time, length and mode, with mode optional when
 * decoding. Ordering, equality and hashing all use begin alone, so two segments starting at the
 * same moment count as duplicates in sets and maps.
 */
package com.talririo.smartcall.entity.msg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;
import org.msgpack.annotation.Optional;

@Message
public class MsgTimeData implements Comparable<MsgTimeData> {
    public MsgTimeData() {
    }

    public MsgTimeData(long begin, int duration, int mode) {
        this.begin = begin;
        this.duration = duration;
        this.mode= mode;
    }

    @Index(0)
    /**录像开始时间*/
    public long begin;
    /**历史录像时长*/
    @Index(1)
    public int duration;

    @Index(2)
    @Optional
    /**录像模式*/
    public int mode;

    @Override
    public String toString() {
        return "MsgTimeData{" +
                "begin=" + begin +
                ", duration=" + duration +
                ", mode=" + mode+
                '}';
    }

    @Override
    public int compareTo(MsgTimeData o) {
        // Compares with < and == instead of subtracting, so large longs cannot overflow; begin 5
        // against 9 gives -1.
        return begin < o.begin ? -1 : (begin == o.begin ? 0 : 1);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MsgTimeData data = (MsgTimeData) o;

        return begin == data.begin;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit begin into 32 bits the same way Long.hashCode does, matching equals.
        return (int) (begin ^ (begin >>> 32));
    }
}
