/*
 * Holds a device status report decoded from msgpack: network flag, identity and version strings,
 * uptime, card state with error code and capacity, battery, power and mac, at slots 3 to 15.
 * PlayerMsgpackMsg.fromBytes decodes it directly for message id 1067 without any ret check.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 硬盘状态消息
 */

@Message
public class MsgStatusSdcardToClient extends MsgpackMsg.MsgHeader {
    /**当前网络 0:无网 1:有网*/
    @Index(3)
    public int net;
    @Index(4)
    public String name;
    @Index(5)
    public String version;
    @Index(6)
    public String sys_version;

    @Index(7)
    public String model;
    @Index(8)
    public long uptime;
    /**
     * sdcard状态
     * 0: 无
     * 1: 正常可读写
     * 2: 只读
     * 3: 损坏
     * 4: insert
     */
    @Index(9)
    public int sdcard;
    /**sdcard错误码*/
    @Index(10)
    public int err;
    /**总容量(单位KB)*/
    @Index(11)
    public long storage;

    /**已经使用的容量(单位KB)*/
    @Index(12)
    public long used;
    @Index(13)
    public float battery;
    @Index(14)
    public int power;
    /**设备mac地址*/
    @Index(15)
    public String mac;

    @Override
    public String toString() {
        // Prints only the status fields; unlike the sync messages, the header's msgId, caller and
        // callee are left out.
        return "MsgStatusSdcardToClient{" +
                "net=" + net +
                ", name='" + name + '\'' +
                ", version='" + version + '\'' +
                ", sys_version='" + sys_version + '\'' +
                ", model='" + model + '\'' +
                ", uptime=" + uptime +
                ", sdcard=" + sdcard +
                ", err=" + err +
                ", storage=" + storage +
                ", used=" + used +
                ", battery=" + battery +
                ", power=" + power +
                ", mac='" + mac + '\'' +
                '}';
    }
}
