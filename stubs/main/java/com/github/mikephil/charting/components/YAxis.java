/*
 * STAND-IN for MPAndroidChart 3.0's YAxis: a vertical axis, with the room left above and below
 * the data in percent of the data range.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private float spaceTop = 10f;
    private float spaceBottom = 10f;

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public void setSpaceBottom(float percent) {
        spaceBottom = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }

    public float getSpaceBottom() {
        return spaceBottom;
    }
}
