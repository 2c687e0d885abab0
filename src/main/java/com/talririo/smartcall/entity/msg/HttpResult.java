/*
 * Msgpack reply made of a result code, a request id and a result string.
 */
package com.talririo.smartcall.entity.msg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class HttpResult {
    @Index(0)
    public int ret;

    @Index(1)
    public int requestId;

    @Index(2)
    public String result;

    @Override
    public String toString() {
        // The result string is printed under the label cidDataCompat, not result.
        return "ret: " + ret +
                "; requestId: " + requestId +
                "; cidDataCompat: " + result;
    }
}
