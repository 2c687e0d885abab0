/*
 * Response holder for visitor totals: an overall count and a VIP count, plus a list of Detail
 * entries, each a time with its own sub-totals. Both toString methods print every field, and the
 * list prints through Detail.toString.
 */
package com.talririo.smartcall.entity;

import java.util.List;

public class AiStatisticVisitorDetailBean {

    @Override
    public String toString() {
        return "AiStatisticVisitorDetailBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", request_id='" + request_id + '\'' +
                ", total=" + total +
                ", vip_total=" + vip_total +
                ", data=" + data +
                '}';
    }

    public int code;
    public String msg;
    public String request_id;
    public int total;
    public int vip_total;
    /**
     * May be null; toString then prints data=null instead of throwing.
     */
    public List<Detail> data;


    public static class Detail{
        public long time;
        public int sub_total;
        public int sub_vip_total;

        @Override
        public String toString() {
            return "Detail{" +
                    "time=" + time +
                    ", sub_total=" + sub_total +
                    ", sub_vip_total=" + sub_vip_total +
                    '}';
        }
    }
}
