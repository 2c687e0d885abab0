/*
 * Wheel items for the numbers min..max, each formatted with format (for example "%02d").
 */
package com.talririo.smartcall.widget.wheel.adapters;

import android.content.Context;

public class MyNumercWheelAdapter extends AbstractWheelTextAdapter {
    private final int min;
    private final int max;
    private final String format;

    public MyNumercWheelAdapter(Context context, int min, int max, String format) {
        // Passing 0 makes the first item, min, the highlighted one until setCurrent says
        // otherwise.
        super(context, 0);
        this.min = min;
        this.max = max;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // The count is inclusive: min 0 and max 59 give 60 items.
        return max - min + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Index 0 shows min. With "%02d" and min 0, index 5 shows "05".
        return String.format(format, min + index);
    }
}
