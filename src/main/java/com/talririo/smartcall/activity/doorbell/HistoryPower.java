/*
 * A serializable record that pairs an int power value with a cid and a shown flag. The no-argument
 * constructor leaves them at 0, null and false until the setters fill them in.
 */
package com.talririo.smartcall.activity.doorbell;

import java.io.Serializable;

public class HistoryPower implements Serializable {
    private int power;
    private String cid;
    private boolean isShown;

    public HistoryPower() {
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public boolean isShown() {
        return isShown;
    }

    public void setIsShown(boolean shown) {
        isShown = shown;
    }
}
