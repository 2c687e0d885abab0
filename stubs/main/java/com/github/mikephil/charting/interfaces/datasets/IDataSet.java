/*
 * STAND-IN for MPAndroidChart 3.0's IDataSet: what a chart reads from a data set to draw it.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

public interface IDataSet<T extends Entry> {
    int getEntryCount();

    T getEntryForIndex(int index);

    int getColor(int index);

    int getValueTextColor();

    float getValueTextSize();

    void setValueTextSize(float size);

    void setValueTextColor(int color);

    void setValueFormatter(IValueFormatter formatter);

    IValueFormatter getValueFormatter();

    boolean isDrawValuesEnabled();
}
