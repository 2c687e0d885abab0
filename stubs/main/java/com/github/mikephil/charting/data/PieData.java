/*
 * STAND-IN for MPAndroidChart 3.0's PieData: the one slice set of a PieChart.
 */
package com.github.mikephil.charting.data;

import java.util.Collections;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) {
        super(Collections.singletonList(dataSet));
    }

    public PieDataSet getDataSet() {
        return dataSets.get(0);
    }
}
