/*
 * STAND-IN for MPAndroidChart 3.0's IAxisValueFormatter: turns an axis label value into text.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
