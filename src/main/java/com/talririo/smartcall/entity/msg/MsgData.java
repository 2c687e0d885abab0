/*
 * One message-centre record of a device: a push type, its time in seconds and picture URLs.
 */
package com.talririo.smartcall.entity.msg;

import java.io.Serializable;
import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgData implements Serializable {
    @Index(0)
    public String cid;
    @Index(1)
    public long time;
    @Index(2)
    public int push_type;
    @Index(3)
    public int os;
    @Index(4)
    public int temp;
    @Index(5)
    public String tly;
    @Index(6)
    public List<String> urllist;

    public MsgData() {
    }
}
