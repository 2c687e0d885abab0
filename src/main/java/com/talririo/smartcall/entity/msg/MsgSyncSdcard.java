/*
 * Reports card presence, total and used capacity in KB, and an error code; fromBytes decodes it
 * for message id 114 with no ret check.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgSyncSdcard extends MsgpackMsg.MsgHeader {
    /**是否有SD卡
     * 0:无
     *1:正常
     *2:只读
     *3:错误
     *4:未知*/
    @Index(3)
    public int sdcard;
    /**总容量(单位KB)*/
    @Index(4)
    public long storage;
    /**
     * Free space is storage minus used, both in KB; for example 1048576 - 262144 leaves 786432 KB.
     */
    @Index(5)
    /**已经使用的容量(单位KB)*/
    public long used;
    /**sdcard错误码*/
    @Index(6)
    public int err;

    @Override
    public String toString() {
        return "MsgSyncSdcard{" +
                "sdcard=" + sdcard +
                ", storage=" + storage +
                ", used=" + used +
                ", err=" + err +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
