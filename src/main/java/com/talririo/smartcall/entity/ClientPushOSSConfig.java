/*
 * MessagePack message carrying storage settings: a type, a host name, a bucket, an access id and
 * key, and a magicMD5 number.
 */
package com.talririo.smartcall.entity;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class ClientPushOSSConfig {
    @Index(0)
    public int type;
    @Index(1)
    public String hostname;
    @Index(2)
    public String bucket;
    @Index(3)
    public String AccessID;
    @Index(4)
    public String Access_Key;
    @Index(5)
    public long magicMD5;

    @Override
    public String toString() {
        return "ClientPushOSSConfig{" +
                "type=" + type +
                ", hostname='" + hostname + '\'' +
                ", bucket='" + bucket + '\'' +
                ", AccessID='" + AccessID + '\'' +
                ", Access_Key='" + Access_Key + '\'' +
                ", magicMD5=" + magicMD5 +
                '}';
    }

}
