/*
 * Gson model of the cloud service status reply; service_status holds one of the four codes below.
 */
package com.talririo.smartcall.oss;

public class CloudStatus {
    public int enable;
    public int service_status;//服务状态：0:待激活，1:未开通,2:已开通, 3:已过期
    public long expire_time;


    /**
     * Values to compare against service_status, 0 to 3 in the order its comment gives.
     */
    public static final int WAIT_ACTIVITE = 0;
    public static final int STILL_NO_OPEN = 1;
    public static final int ALREAD_OPEN = 2;
    public static final int OVER_DUE_CLOUD = 3;

    /**
     * Sets only the status; enable and expire_time stay 0.
     */
    public CloudStatus(int service_status) {
        this.service_status = service_status;
    }


    @Override
    public String toString() {
        return "CloudStatus{" +
                "enable=" + enable +
                ", service_status=" + service_status +
                ", exprie_time=" + expire_time +
                '}';
    }
}
