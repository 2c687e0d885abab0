/*
 * Msgpack and Serializable record describing one device entry; indices 0 to 6 fix the order of the
 * seven fields in the packed array, so reordering the annotations changes the wire format.
 * toString prints every field.
 */
package com.talririo.smartcall.entity.msg;

import java.io.Serializable;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class CidList implements Serializable {
    @Index(0)
    public String cid;

    @Index(1)
    public String sn;

    @Index(2)
    public String alias;

    @Index(3)
    public String share_account;

    @Index(4)
    public int os;

    @Index(5)
    public int regionType;

    @Index(6)
    public String vid;

    @Override
    public String toString() {
        return "CidList{" +
                "cid='" + cid + '\'' +
                ", sn='" + sn + '\'' +
                ", alias='" + alias + '\'' +
                ", share_account='" + share_account + '\'' +
                ", os=" + os +
                ", regionType=" + regionType +
                ", vid='" + vid + '\'' +
                '}';
    }
}
