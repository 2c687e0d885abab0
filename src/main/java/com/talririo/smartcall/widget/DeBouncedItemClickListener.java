/*
 * Wraps list item clicks so that onDeBouncedClick fires only when the same row view has not been
 * clicked within minimumInterval milliseconds. The last click time is stored per view in a weak
 * map, so entries disappear once a view is no longer referenced.
 */
package com.talririo.smartcall.widget;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class DeBouncedItemClickListener implements AdapterView.OnItemClickListener {
    private final long minimumInterval;
    private Map<View, Long> lastClickMap;


    public DeBouncedItemClickListener(long minimumInterval) {
        this.minimumInterval = minimumInterval;
        lastClickMap = new WeakHashMap<View, Long>();
    }

    public abstract void onDeBouncedClick(AdapterView<?> parent, View view, int position, long id);

        @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("hunt","hunt...click");
            // Timing is per view object, so a recycled row view shares its history across the
            // positions it shows.
            Long previousClickTimestamp = lastClickMap.get(view);
            long currentTimestamp = SystemClock.uptimeMillis();

            // The time is stored even for ignored clicks, so steady tapping keeps blocking. With
            // an interval of 500, clicks at 0, 400 and 800 fire only at 0, and a gap of exactly
            // 500 is also ignored.
            lastClickMap.put(view, currentTimestamp);
        if(previousClickTimestamp  == null || (currentTimestamp - previousClickTimestamp  > minimumInterval)) {
                onDeBouncedClick(parent, view, position, id);
            }
        }
}
