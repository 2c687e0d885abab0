/*
 * Builds a request carrying a region type, with a fixed message id and the next value from the
 * shared DP sequence counter.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.DP;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class ClientGetAWSCredentialsReq extends DP.MHeader{
    @Index(4)
    public int regionType;

    public ClientGetAWSCredentialsReq(int regionType){
        this.regionType = regionType;
        mId = 16306;
        seq = DP.seqGenerator.incrementAndGet();
    }
}
