/*
 * Holds a cloud token and its expiry as read from JSON, and judges whether the token is still
 * usable against a locally recorded time.
 */
package com.talririo.smartcall.alexa;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlexaToken {
    public String token;
    @SerializedName("expire_time")
    public int expire;
    @Expose(serialize = false, deserialize = false)
    public long time;
    @Expose(serialize = false, deserialize = false)
    public String account;

    public boolean valid(String account, long utcMillis) {
        // For time 0, utcMillis 84959999 passes and 84960000 fails.
        return !TextUtils.isEmpty(token) && utcMillis - time < 84960000L;
    }

    @Override
    public String toString() {
        // Leaves out time and account.
        return "CloudToken{" +
                "token='" + token + '\'' +
                ", expire=" + expire +
                '}';
    }
}
