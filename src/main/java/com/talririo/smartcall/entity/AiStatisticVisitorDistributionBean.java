/*
 * Response holder for visitor distribution: a SexCount with male and female counts, and a list of
 * AgeCount entries pairing an age with a number. Each class prints all of its fields in toString,
 * so logging the outer bean also shows the nested counts.
 */
package com.talririo.smartcall.entity;

import java.util.List;

public class AiStatisticVisitorDistributionBean {

    @Override
    public String toString() {
        return "AiStatisticVisitorDistributionBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", request_id='" + request_id + '\'' +
                ", sex_count=" + sex_count +
                ", age_count=" + age_count +
                '}';
    }

    public int code;
    public String msg;
    public String request_id;
    /**
     * Null if absent; toString then prints sex_count=null instead of throwing.
     */
    public SexCount sex_count;
    public List<AgeCount> age_count;


    public static class SexCount{
        @Override
        public String toString() {
            return "SexCount{" +
                    "female=" + female +
                    ", male=" + male +
                    '}';
        }

        public int male;
        public int female;
    }

    public static class AgeCount{

        @Override
        public String toString() {
            return "AgeCount{" +
                    "age=" + age +
                    ", number=" + number +
                    '}';
        }

        public int age;
        public int number;
    }
}
