/*
 * Generic reply envelope from the cloud service: a ret status code, a message, a typed data
 * payload and a token.
 */
package com.talririo.smartcall.oss;

import java.io.Serializable;

public class ApiResult<T> implements Serializable {
    public int ret;
    public String msg;
    public T data;
    public String token;

    /**
     * Success means ret is exactly 0; any other code, negative included, counts as failure.
     */
    public boolean valid() {
        return ret == 0;
    }

    @Override
    public String toString() {
        return "ApiResult{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
