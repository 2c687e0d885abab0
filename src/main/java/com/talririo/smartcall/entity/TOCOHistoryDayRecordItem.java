/*
 * One recording of a TOCO device's day list (JSON): file is the start time "HHmmss", last the
 * length in seconds. The parsed texts are cached for display.
 */
package com.talririo.smartcall.entity;

public class TOCOHistoryDayRecordItem {
    public String file;
    public String last;
    public transient String parsedTime;
    public transient String parsedDuration;
}
