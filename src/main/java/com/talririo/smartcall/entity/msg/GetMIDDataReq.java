/*
 * Wraps an already-encoded request as raw bytes plus its message type id, placed after the
 * inherited DP header fields.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.DP;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class GetMIDDataReq extends DP.MHeader{
    @Index(4)
    public int msgTypeId;

    @Index(5)
    public byte rawReqBytes[];

    public GetMIDDataReq(int msgTypeId, byte[] rawReqBytes) {
        this.msgTypeId = msgTypeId;
        this.rawReqBytes = rawReqBytes;
    }
}
