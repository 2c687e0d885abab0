/*
 * Null-tolerant list helpers.
 */
package com.talririo.shellutils;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * Items that are in only one of the two lists (first list's items first).
     */
    public static <T> List<T> getDiff(List<T> first, List<T> second) {
        List<T> diff = new ArrayList<>();
        for (T t : first) {
            if (!second.contains(t)) diff.add(t);
        }
        for (T t : second) {
            if (!first.contains(t)) diff.add(t);
        }
        return diff;
    }
}
