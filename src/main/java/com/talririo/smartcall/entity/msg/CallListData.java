/*
 * Msgpack call-list entry that sorts newest first and compares equal by all three fields.
 */
package com.talririo.smartcall.entity.msg;

import androidx.annotation.NonNull;

import java.io.Serializable;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class CallListData implements Serializable, Comparable {
    @Index(0)
    public int isOK;

    @Index(1)
    public long timeBegin;

    @Index(2)
    public String url;

    /**
     * Compares the other entry's timeBegin with this one's, so later start times sort
     * first: with this=100 and other=250 the result is positive, which places this after. Objects of
     * other types compare as equal (0).
     */
    @Override
    public int compareTo(@NonNull Object o) {
        if (o instanceof CallListData) {
            CallListData have = ((CallListData) o);
            return Long.compare(have.timeBegin, this.timeBegin);
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CallListData that = (CallListData) o;

        if (isOK != that.isOK) return false;
        if (timeBegin != that.timeBegin) return false;
        return url != null ? url.equals(that.url) : that.url == null;
    }

    @Override
    public int hashCode() {
        int result = isOK;
        // Folds the 64-bit time into an int by XORing its upper and lower halves; a null url adds
        // 0.
        result = 31 * result + (int) (timeBegin ^ (timeBegin >>> 32));
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CallListData{" +
                "isOK=" + isOK +
                ", timeBegin=" + timeBegin +
                ", url='" + url + '\'' +
                '}';
    }
}
