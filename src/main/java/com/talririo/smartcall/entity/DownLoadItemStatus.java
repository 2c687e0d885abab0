/*
 * Integer download states: NONE is 0, then waiting, loading, pause, error and finish, with the two
 * merge states at 6 and 7.
 */
package com.talririo.smartcall.entity;

public class DownLoadItemStatus {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;
    public static final int MERGEING = 6;
    public static final int MERGEFINISH = 7;
}
