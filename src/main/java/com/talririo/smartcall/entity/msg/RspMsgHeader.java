/*
 * Common reply header adding a ret status and msg text at slots 3 and 4; readHeader decodes it
 * first and, for ret below 59, overwrites msg with the local error text at index ret + 1.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class RspMsgHeader extends MsgpackMsg.MsgHeader {
    /**
     * 0是成功 其他是失败
     * 错误信息见 R.array.error_msg
     * */
    @Index(3)
    public int ret;
    @Index(4)
    public String msg;

    @Override
    public String toString() {
        return "RspMsgHeader{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
