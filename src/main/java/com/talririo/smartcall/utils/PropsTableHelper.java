/*
 * Supplies the list of dp message ids to request, optionally narrowed by a level. getDpIdsByLevel
 * takes the ids registered for that level and keeps those that also appear in the fixed list from
 * extractDpIdsFromPropTable.
 */
package com.talririo.smartcall.utils;

import android.util.SparseArray;

import com.talririo.smartcall.pty.PropertiesLoader;

import java.util.ArrayList;
import java.util.List;

public class PropsTableHelper {
    public static final int LEVEL_DEFAULT = 0;

    private static final SparseArray<List<Integer>> sLevelDpMsgIds = new SparseArray<>();

    static {
        List<Integer> dp201LevelMsgIds = new ArrayList<>();
        dp201LevelMsgIds.add(201);
        dp201LevelMsgIds.add(206);
        dp201LevelMsgIds.add(204);
        dp201LevelMsgIds.add(222);
        dp201LevelMsgIds.add(501);
        dp201LevelMsgIds.add(207);
        dp201LevelMsgIds.add(553);
        // Only LEVEL_DEFAULT is registered; any other level finds no filter and gets the full
        // source list.
        sLevelDpMsgIds.put(LEVEL_DEFAULT, dp201LevelMsgIds);
    }

    public static List<Integer> extractDpIdsFromPropTable(int cat, boolean isAglAd) {
        // Each call builds a new list of the same eight ids, so a caller's changes do not reach
        // other callers.
        List<Integer> list = new ArrayList<>();
        PropertiesLoader.getInstance();
        list.add(201);
        list.add(206);
        list.add(204);
        list.add(222);
        list.add(501);
        list.add(207);
        list.add(543);
        list.add(553);
        return list;
    }

    public static List<Integer> getDpIdsByLevel(int cat, int level, boolean isAglAd) {
        List<Integer> filterList = sLevelDpMsgIds.get(level);
        List<Integer> sourceList = extractDpIdsFromPropTable(cat, isAglAd);
        return getSame(filterList, sourceList);
    }

    /**
     * Keeps only the ids of filterList that are also in sourceList.
     * An empty filter returns the source list unchanged.
     */
    private static List<Integer> getSame(List<Integer> filterList, List<Integer> sourceList) {
        if (filterList == null || filterList.size() == 0) {
            return sourceList;
        }
        if (sourceList == null || sourceList.size() == 0) {
            return filterList;
        }

        // distincts holds the filter ids absent from the source, and removing them changes
        // filterList in place and returns it with the shared ids in filter order. With the default
        // lists only 543 differs and it is not in the filter, so distincts is empty and the seven
        // filter ids come back.
        ArrayList<Integer> distincts = new ArrayList<>(filterList);

        distincts.removeAll(sourceList);
        filterList.removeAll(distincts);

        return filterList;
    }
}
