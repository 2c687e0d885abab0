/*
 * Generic msgpack request and response, each carrying a sequence number, type ID and opaque byte
 * payload beside the inherited header fields. The short Request constructor fills caller and seq
 * itself.
 */
package com.talririo.publicApi;

import java.util.concurrent.atomic.AtomicLong;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class UniversalMsg {
    public static AtomicLong seq = new AtomicLong();

    @Message
    public static class Request extends MsgpackMsg.MsgHeader {
        {
            // Runs before every constructor, so msgId is also set when the no-arg constructor is
            // used.
            msgId=20260;
        }
        @Index(3) public long seq;
        @Index(4) public int typeID;
        @Index(5) public byte[] req;

        public Request(String caller, String callee, long seq, int typeID, byte[] req) {
            this.callee = callee;
            this.caller=caller;
            this.seq = seq;
            this.typeID = typeID;
            this.req = req;
        }

        public Request() {

        }

        /**
         * Caller comes from session and seq from DP.seqGenerator; callee stays unset.
         */
        public Request(int rid ,byte[] req) {
            this.caller=session;
            this.typeID = rid;
            this.req = req;
            this.seq = DP.seqGenerator.incrementAndGet();
        }


    }

    @Message
    public static class Respone extends MsgpackMsg.MsgHeader {
        /**
         * Same indexes as Request, with rsp in place of req.
         */
        @Index(3) public long seq;
        @Index(4) public int typeID;
        @Index(5) public byte[] rsp;

        @Override
        public String toString() {
            // Leaves out the rsp bytes.
            return "Respone{" +
                    "seq=" + seq +
                    ", typeID=" + typeID +
                    ", msgId=" + msgId +
                    ", caller='" + caller + '\'' +
                    ", callee='" + callee + '\'' +
                    '}';
        }
    }

}
