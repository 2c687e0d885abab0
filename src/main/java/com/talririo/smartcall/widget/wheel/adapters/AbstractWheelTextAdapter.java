/*
 * Items of a WheelView as text. The adapter also knows which item is current, so the wheel can
 * draw it highlighted; notifyDataSetChanged redraws the wheels that show this adapter.
 */
package com.talririo.smartcall.widget.wheel.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class AbstractWheelTextAdapter {
    protected final Context context;
    private final DataSetObservable observable = new DataSetObservable();
    private int current;

    protected AbstractWheelTextAdapter(Context context, int current) {
        this.context = context;
        this.current = current;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getCurrent() {
        return current;
    }

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
