/*
 * Response carrying an int flag named isMobile at position 5, alongside the inherited result
 * fields.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.RspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgDeviceHasMobileRsp extends RspMsgHeader {
    /**
     * A primitive int, so it reads 0 when not set rather than null. This class sets no msgId of
     * its own.
     */
    @Index(5)
    public int isMobile;

    @Override
    public String toString() {
        return "MsgDeviceHasMobileRsp{" +
                "isMobile=" + isMobile +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
