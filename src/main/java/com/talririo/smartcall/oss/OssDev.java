/*
 * Describes one device by cid, alias, region and OS type. Equality and hashing use only cid and
 * alias, so two records that differ only in region, OS or open state are treated as the same
 * device. getAreaCode turns the numeric region into a short area string.
 */
package com.talririo.smartcall.oss;

import java.io.Serializable;

public class OssDev implements Serializable {
    public String cid;
    public String alias;
    /**
     * Not set by the constructor, so it stays 0 until setRegion is called.
     */
    public int region;
    public int os;// OSType
    public boolean isOpened;

    public OssDev(String cid, String alias, int os) {
        this.cid = cid;
        this.alias = alias;
        this.os = os;
    }

    public void setRegion(int region) {
        this.region = region;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void setOpened(boolean opened) {
        isOpened = opened;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof OssDev) {
            OssDev ossDev = (OssDev) obj;
            // Region, os and isOpened are left out on purpose to match hashCode.
            return ossDev.cid.equals(this.cid) && ossDev.alias.equals(this.alias);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, with the usual 31 multiplier, so equal devices
        // always hash alike.
        int result = cid != null ? cid.hashCode() : 0;
        result = 31 * result + (alias != null ? alias.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "OssDev{" +
                "cid='" + cid + '\'' +
                ", alias='" + alias + '\'' +
                ", region=" + region +
                ", os=" + os +
                '}';
    }

    /**
     * Maps region 1 to 2 to 3 to 4 onto cn, en, de and sg. Any other value, including the default
     * 0 of a device whose region was never set, falls back to en.
     */
    public String getAreaCode() {
        String areaCode;
        if (region == 1) {
            areaCode = "cn";
        } else if (region == 2) {
            areaCode = "en";
        } else if (region == 3) {
            areaCode = "de";
        } else if (region == 4) {
            areaCode = "sg";
        } else {
            // 用英文域名访问英文oss
            areaCode = "en";
        }
        return areaCode;
    }
}
