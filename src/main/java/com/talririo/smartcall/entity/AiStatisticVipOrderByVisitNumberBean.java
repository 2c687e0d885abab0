/*
 * Response holder with a code, a message, a request id and a list of VisitorRecord entries;
 * visit_number, age and sex are kept as strings.
 */
package com.talririo.smartcall.entity;

import java.util.ArrayList;

public class AiStatisticVipOrderByVisitNumberBean {
    public static class VisitorRecord {
        public  String visit_number;
        public long last_visit_time;
        public String face_url;
        public String person_name;
        public int oss_type;
        public String age;
        public String sex;
    }

    public int code;
    public String msg;
    public String request_id;
    public ArrayList<VisitorRecord> data;
}
