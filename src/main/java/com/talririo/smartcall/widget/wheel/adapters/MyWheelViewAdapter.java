/*
 * Wheel items from a string array, with the given item drawn as current.
 */
package com.talririo.smartcall.widget.wheel.adapters;

import android.content.Context;

public class MyWheelViewAdapter extends AbstractWheelTextAdapter {
    private final String[] items;

    public MyWheelViewAdapter(Context context, String[] items, int current) {
        super(context, current);
        this.items = items == null ? new String[0] : items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        return items[index];
    }
}
