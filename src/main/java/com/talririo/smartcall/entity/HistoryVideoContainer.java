/*
 * Keeps recording history in memory in one process-wide instance: a map from formatted day strings
 * to sorted MsgTimeData spans, plus a sorted list of integer dates. parseListToDateList groups
 * incoming spans by the day they start on, splits a span that runs past midnight, and merges the
 * groups into the shared map. addDateList instead replaces one day's list outright. Readers can
 * fetch a day's list, convert it to CloudVideo items, or find the mode of the span that covers a
 * given second.
 */
package com.talririo.smartcall.entity;

import android.text.TextUtils;

import com.talririo.publicApi.DswLog;
import com.talririo.shellutils.ListUtils;
import com.talririo.smartcall.block.log.PerformanceUtils;
import com.talririo.smartcall.entity.msg.MsgTimeData;
import com.talririo.smartcall.oss.CloudVideo;
import com.talririo.smartcall.utils.PuzzleHistory;
import com.talririo.smartcall.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class HistoryVideoContainer {
    private static HistoryVideoContainer instance;
    /**
     * Null until first written; keys are days formatted by PuzzleHistory.safeFormat, and each list
     * is kept sorted.
     */
    private ConcurrentHashMap<String, ArrayList<MsgTimeData>> historyMap;
    private ArrayList<Integer> dateList;

    public static HistoryVideoContainer getInstance(){
        if(instance == null){
            instance = new HistoryVideoContainer();
        }
        return instance;
    }

    /**
     * True both before the map exists and after clear; clear empties the map but leaves dateList
     * alone.
     */
    public boolean isEmpty(){
        return historyMap == null || historyMap.size()==0;
    }

    public void clear(){
        if(historyMap != null){
            historyMap.clear();
        }
    }

    private HistoryVideoContainer(){
        dateList = new ArrayList<>();
    }

    /**
     * Sorts the caller's list in place and keeps that same object, so later changes made by the
     * caller show here; a null list throws.
     */
    public void setDateList(ArrayList<Integer> dateList) {
        Collections.sort(dateList);
        this.dateList = dateList;
    }


    public ArrayList<Integer> getDateList() {
        return dateList;
    }

    /**
     * Returns the stored list itself, not a copy, or null when there is no map or no entry for
     * that day.
     */
    public ArrayList<MsgTimeData> getDateList(String date) {
        if (historyMap == null)
            return null;
        return historyMap.get(date);
    }

    /**
     * Never returns null, since a missing day gives an empty list; begin is converted from seconds
     * to milliseconds (begin 5 becomes 5000), and duration is passed on unchanged.
     */
    public ArrayList<CloudVideo> getDateListTransforCloudvideo(String date) {
        ArrayList<MsgTimeData> old = getDateList(date);
        ArrayList<CloudVideo> videoList = new ArrayList<>();
        if(old != null) {
            for(MsgTimeData time : old) {
                videoList.add(new CloudVideo(time.begin * 1000L, time.duration, ""));
            }
        }
        return videoList;
    }

    /**
     * begin is in seconds, and only the day it formats to is searched. A span matches when it
     * starts strictly before begin and ends at or after it: begin 1000 with duration 60 matches
     * 1001 through 1060, but not 1000. The method returns 1 when nothing matches.
     */
    public int getModeByTime(long begin) {
        String date = PuzzleHistory.safeFormat.format(new Date(begin * 1000));
        ArrayList<MsgTimeData> msgTimeDataList = getDateList(date);
        if (ListUtils.getSize(msgTimeDataList) != 0) {
            for (MsgTimeData data : msgTimeDataList) {
                if (data.begin < begin && (data.begin + data.duration) >= begin) {
                    return data.mode;
                }
            }
        }
        return 1;
    }

    /**
     * Creates the map on first use, so callers always get a non-null map.
     */
    public ConcurrentHashMap<String, ArrayList<MsgTimeData>> getHistoryMap(){
        if(historyMap == null)
            historyMap = new ConcurrentHashMap<>(16);
        return historyMap;
    }

    /**
     * Copies the map into a HashMap first, so the keys are a snapshot; the dates are sorted as
     * strings.
     */
    public ArrayList<String> getSortedDateList() {
        Set<String> keySet = new HashMap<>(getHistoryMap()).keySet();
        if(keySet == null || keySet.size() ==0)
            return new ArrayList<>();
        ArrayList<String> dates = new ArrayList<>(keySet);
        Collections.sort(dates);
        return dates;
    }



    /**
     * Replaces any list already stored for date. Passing the list through a TreeSet drops entries
     * that compare equal, which requires MsgTimeData to be Comparable; the caller's own list is
     * not stored.
     */
    public void addDateList(String date , ArrayList<MsgTimeData> dateList) {
        if(this.historyMap == null)
            this.historyMap = new ConcurrentHashMap<>(16);
        ArrayList<MsgTimeData> old = new ArrayList<>(new TreeSet<>(dateList));
        Collections.sort(old);
        this.historyMap.put(date, old);
    }

    /**
     * Wraps parseJson in a performance trace; a null or empty list leaves the map unchanged.
     */
    public void parseListToDateList(List<MsgTimeData> list) {
        synchronized(this) {
            synchronized (this) {
                PerformanceUtils.startTrace("parseListToDateList");
                int size = ListUtils.getSize((list));
                if (size > 0) {
                    String firstDate = PuzzleHistory.safeFormat.format(new Date(list.get(0).begin * 1000L));
                    String lastDate = PuzzleHistory.safeFormat.format(new Date(list.get(size - 1).begin * 1000L));
                    boolean equals = TextUtils.equals(firstDate, lastDate);
                }
                parseJson(list);
                PerformanceUtils.stopTrace("parseListToDateList");
            }
        }
    }

    /**
     * First buckets each span into tempMap under the day its start formats to, then merges every
     * bucket into the singleton's map. Holding this lock keeps two parseJson calls from
     * interleaving.
     */
    private void parseJson(List<MsgTimeData> list) {
        synchronized (this) {
            PerformanceUtils.startTrace("parseJson");
            int size =ListUtils.getSize((list));
            if (size == 0) {
                return;
            }

            HashMap<String, ArrayList<MsgTimeData>> tempMap = new HashMap<>(16);

            for (int index = 0; index < size; index++) {
                MsgTimeData temp = list.get(index);
                String start_date = PuzzleHistory.safeFormat.format(new Date(temp.begin * 1000L));
                String end_date = PuzzleHistory.safeFormat.format(new Date((temp.begin * 1000L + temp.duration * 1000)));
                if (tempMap.containsKey(start_date) || !TextUtils.equals(start_date, end_date)) {
                    ArrayList<MsgTimeData> dateList = tempMap.get(start_date);
                    if (dateList == null) {
                        dateList = new ArrayList<>();
                        tempMap.put(start_date, dateList);
                    }
                    // Example: if the start day begins at second S, a span with begin S+85800 and
                    // duration 1200 ends on the next day. The first part runs from begin to the
                    // day end given by TimeUtils, and the second starts at S+86400 with duration
                    // 600.
                    if (!(TextUtils.equals(start_date, end_date))) {
                        DswLog.d("\u5f55\u50cf\u8de8\u5929");
                        long endTime = TimeUtils.getSpecificDayEndTime(temp.begin * 1000L);
                        long startTime = endTime + 1;

                        // part of the recording up to the end of its start day
                        dateList.add(new MsgTimeData(temp.begin, (int) (((endTime / 1000L) - temp.begin)), temp.mode));

                        // remainder starts at midnight of the following day
                        MsgTimeData newData = new MsgTimeData(startTime / 1000L, (int) ((temp.begin + temp.duration) - startTime / 1000L), temp.mode);
                        ArrayList<MsgTimeData> newList = new ArrayList<>();
                        newList.add(newData);
                        tempMap.put(end_date, newList);
                    } else {
                        dateList.add(temp);
                    }
                } else {
                    ArrayList<MsgTimeData> dateList = new ArrayList<>();
                    dateList.add(temp);
                    tempMap.put(start_date, dateList);
                }
            }

            // merge the per-day lists into the history map, sorted for lookup
            Map<String, ArrayList<MsgTimeData>> historyMap = HistoryVideoContainer.getInstance().getHistoryMap();
            Set<String> strings = tempMap.keySet();
            for (String date : strings) {
                ArrayList<MsgTimeData> arrayList = historyMap.get(date);
                if (arrayList == null) {
                    // The bucket list itself goes into the map and is sorted there.
                    arrayList = tempMap.get(date);
                    Collections.sort(arrayList);
                    historyMap.put(date, arrayList);
                } else {
                    // Appends to the stored list without removing duplicates, unlike addDateList,
                    // then re-sorts the whole list.
                    arrayList.addAll(tempMap.get(date));
                    Collections.sort(arrayList);
                    historyMap.put(date, arrayList);
                }
            }
            PerformanceUtils.stopTrace("parseJson");
        }
    }
}
