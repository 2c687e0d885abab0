/*
 * One server address, an ip string and a port, packed as a two-element msgpack array and also
 * Java-serializable.
 */
package com.talririo.smartcall.entity.msg;

import java.io.Serializable;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgServer implements Serializable {
    @Index(0)
    public String ip;
    @Index(1)
    public int port;

    @Override
    public String toString() {
        return "MsgServer{" +
                "ip='" + ip + '\'' +
                ", port=" + port +
                '}';
    }
}
