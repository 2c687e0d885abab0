package com.talririo.smartcall.oss;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One device of CloudInfo.sn_country: its serial number, the seconds of cloud service left and the
 * plan (oss_type 2 keeps 7 days of video, others 30 days).
 */
public class SnCountry implements Serializable {
    public String sn;
    public long days;
    @SerializedName("oss_type")
    public int ossType;

    @Override
    public String toString() {
        return "SnCountry{" +
                "sn='" + sn + '\'' +
                ", days=" + days +
                ", ossType=" + ossType +
                '}';
    }
}
