/*
 * Base of the server message model: every message is a msgpack array whose slots 0 to 2 are the
 * message id, caller and callee; subclasses continue at slot 3.
 */
package com.talririo.publicApi;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.msgpack.MessagePack;
import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

public class MsgpackMsg {

    @Message
    public static class MsgHeader implements Serializable {
        /**
         * Session id of the logged-in client; static, so msgpack does not pack it.
         */
        public static String session;

        public static void setSession(String session) {
            MsgHeader.session = session;
        }

        @Index(0)
        public int msgId;
        @Index(1)
        public String caller = "";
        @Index(2)
        public String callee = "";

        public MsgHeader() {
        }

        /**
         * Packs this message; null when packing fails.
         */
        public byte[] toBytes() {
            try {
                return new MessagePack().write(this);
            } catch (IOException e) {
                DswLog.ex(e.toString());
                return null;
            }
        }
    }

    /**
     * Data points forwarded to a device (and back); seq sits at slot 3 like DP.MHeader.seq, so a
     * reply can be matched after reading it as a DP.MHeader.
     */
    @Message
    public static class MsgForwardDP extends MsgHeader {
        @Index(3)
        public long seq;
        @Index(4)
        public byte action;
        @Index(5)
        public List<DP.DPMsg> list;

        public static MsgForwardDP getForwordReq() {
            MsgForwardDP req = new MsgForwardDP();
            req.msgId = DP.ROBOT_FORWARD_DATA_V3;
            req.caller = session;
            return req;
        }

        /**
         * Packs two 4-bit codes into the action byte: high nibble first, low nibble second.
         */
        public static byte getAction(int high, int low) {
            return (byte) (((high & 0x0F) << 4) | (low & 0x0F));
        }
    }

    @Message
    public static class MsgForwardData extends MsgHeader {
    }

    @Message
    public static class MsgForwardDataAck extends MsgHeader {
    }
}
