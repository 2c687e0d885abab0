/*
 * Msgpack response carrying a result code, a region type and a temporary access key set (key id,
 * secret, session token, expiration) after the inherited DP header fields, with a toString that
 * prints every field.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.DP;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class ClientGetAWSCredentialsRsp extends DP.MHeader {
    /**
     * Read from position 4, directly after the inherited header's fields, which is where the
     * DP.MHeader subclasses here also start.
     */
    @Index(4)
    public int ret;

    @Index(5)
    public boolean isSelf;

    @Index(6)
    public int regionType;

    @Index(7)
    public String accessKeyId;

    @Index(8)
    public String secretAccessKey;

    @Index(9)
    public String sessionToken;

    @Index(10)
    public long expiration;

    @Override
    public String toString() {
        return "ClientGetAWSCredentialsRsp{" +
                "ret=" + ret +
                ", isSelf=" + isSelf +
                ", regionType=" + regionType +
                ", accessKeyId='" + accessKeyId + '\'' +
                ", secretAccessKey='" + secretAccessKey + '\'' +
                ", sessionToken='" + sessionToken + '\'' +
                ", expiration=" + expiration +
                ", mId=" + mId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                ", seq=" + seq +
                '}';
    }
}
