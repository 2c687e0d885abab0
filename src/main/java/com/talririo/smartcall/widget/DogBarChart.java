/*
 * A BarChart from the charting library that adds no behaviour of its own and only passes its two
 * standard view constructors through.
 */
package com.talririo.smartcall.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;

/**
 * Bar chart of the visitor age distribution.
 */
public class DogBarChart extends BarChart {
    public DogBarChart(Context context) {
        super(context);
    }

    public DogBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
