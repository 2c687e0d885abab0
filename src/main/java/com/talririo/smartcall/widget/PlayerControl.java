/*
 * Keeps one lazily created registry of SmartPlayer instances, keyed by integer position in
 * insertion order, and destroys players no longer wanted. Callers register with addPlayer, then
 * keep one position with notifyPlayerPause, keep a visible range with pauseUnVisiblePlayer, or
 * drop everything with clearPlayerList. Entries are removed through the iterator so the map can
 * shrink during each walk.
 */
package com.talririo.smartcall.widget;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayerControl {

    private static PlayerControl instance;

    /**
     * Putting an existing position replaces the old player and calls onDestory on it, unless the
     * old player still stands at another position.
     */
    public LinkedHashMap<Integer, SmartPlayer> playMap = new LinkedHashMap<>();

    public static PlayerControl getInstance() {
        if (instance == null) {
            instance = new PlayerControl();
        }
        return instance;
    }

    public void addPlayer(int poi, SmartPlayer smartPlayer) {
        SmartPlayer old = getInstance().playMap.put(poi, smartPlayer);
        if (old != null && old != smartPlayer && !getInstance().playMap.containsValue(old)) {
            old.onDestory();
        }
    }

    public void notifyPlayerPause(int currentPos) {
        Iterator<Map.Entry<Integer, SmartPlayer>> iterator = playMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, SmartPlayer> next = iterator.next();
            // The Integer key is unboxed, so positions compare by value; entries holding null
            // players are kept.
            if (next.getKey() != currentPos) {
                if (next.getValue() != null) {
                    next.getValue().onDestory();
                    iterator.remove();
                }
            }
        }
    }

    public void clearPlayerList() {
        Iterator<Map.Entry<Integer, SmartPlayer>> iterator = playMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, SmartPlayer> next = iterator.next();
            if (next.getValue() != null) {
                next.getValue().onDestory();
                iterator.remove();
            }
        }
        // Also drops entries with null players, which the loop above skips.
        playMap.clear();
    }

    public void pauseUnVisiblePlayer(int firstVisibleItem, int lastVisibleItem) {
        Iterator<Map.Entry<Integer, SmartPlayer>> iterator = playMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, SmartPlayer> next = iterator.next();
            // Bounds are inclusive: with 3 and 5, players at 2 and 6 are destroyed and removed, 3
            // through 5 stay.
            if (!(next.getKey() >= firstVisibleItem && next.getKey() <= lastVisibleItem)) {
                if (next.getValue() != null) {
                    next.getValue().onDestory();
                    iterator.remove();
                }
            }
        }
    }
}
