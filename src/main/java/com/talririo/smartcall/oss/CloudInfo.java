/*
 * Gson model of the cloud storage info reply, kept in the Oss singleton by CloudAPI and holding
 * current and old SnCountry lists.
 */
package com.talririo.smartcall.oss;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//云存储信息
public class CloudInfo implements Serializable {
    /**
     * Gson runs the implicit no-arg constructor, so these initial values stay when a key is
     * absent. An explicit JSON null still overwrites them, which is why CloudAPI null-checks the
     * lists.
     */
    public String vid = "";
    @SerializedName("service_key")
    public String serviceKey = "";
    public String account = "";
    public String lang = "";
    @SerializedName("sn_country")
    public List<SnCountry> snCountry = new ArrayList<>();
    @SerializedName("old_sn_country")
    public List<SnCountry> oldSnCountry = new ArrayList<>();
    @SerializedName("phone_type")
    public String phoneType = "";
    @SerializedName("show_nav")
    public boolean showNav;

    /**
     * Leaves out oldSnCountry.
     */
    @Override
    public String toString() {
        return "CloudInfo{" +
                "vid='" + vid + '\'' +
                ", serviceKey='" + serviceKey + '\'' +
                ", account='" + account + '\'' +
                ", lang='" + lang + '\'' +
                ", snCountry=" + snCountry +
                ", phoneType='" + phoneType + '\'' +
                ", showNav=" + showNav +
                '}';
    }
}
