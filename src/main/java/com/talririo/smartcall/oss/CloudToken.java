/*
 * Cached login token with the time it was stored, checked by valid() before a new token is
 * requested.
 */
package com.talririo.smartcall.oss;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CloudToken {
    public String token;
    @SerializedName("expire_time")
    public int expire;
    /**
     * Expose with both flags off keeps these two fields out of JSON only when Gson is built to
     * honor Expose annotations.
     */
    @Expose(serialize = false, deserialize = false)
    public String account;
    @Expose(serialize = false, deserialize = false)
    public long time;

    /**
     * true  -- token 可用不用请求
     * false -- 需要请求token
     */
    public boolean valid(String account, long now) {
        // Valid while the token is non-empty and fewer than 84,960,000 ms (1416 minutes) have
        // passed since time. For example, with time 0, now 84,959,999 is valid and now 84,960,000
        // is not; a now earlier than time gives a negative gap and counts as valid.
        long t = now - time;
        //缓存时间不超过1416分钟
        return !TextUtils.isEmpty(token) && t < 1416 * 60 * 1000;
    }

    @Override
    public String toString() {
        return "CloudToken{" +
                "token='" + token + '\'' +
                ", expire=" + expire +
                '}';
    }
}
