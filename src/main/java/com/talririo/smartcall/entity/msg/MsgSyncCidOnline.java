/*
 * Carries an online notice for one device, decoded by fromBytes for message id 1064, with its cid,
 * net flag, name and version at msgpack slots 3 to 6.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgSyncCidOnline extends MsgpackMsg.MsgHeader {
    /**设备id号*/
    @Index(3)
    public String cid;
    @Index(4)
    public int net;
    @Index(5)
    public String name;
    @Index(6)
    public String version;

    @Override
    public String toString() {
        // Unlike the offline message, header fields are left out of this string.
        return "MsgSyncCidOnline{" +
                "cid='" + cid + '\'' +
                ", net=" + net +
                ", name='" + name + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
