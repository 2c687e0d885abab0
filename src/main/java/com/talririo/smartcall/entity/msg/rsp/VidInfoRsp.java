/*
 * Headerless msgpack record of three strings named vid, key and seceret at positions 0 to 2. It is
 * also Java Serializable.
 */
package com.talririo.smartcall.entity.msg.rsp;

import java.io.Serializable;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class VidInfoRsp implements Serializable {
    @Index(0)
    public String vid;
    @Index(1)
    public String key;
    @Index(2)
    public String seceret;
}
