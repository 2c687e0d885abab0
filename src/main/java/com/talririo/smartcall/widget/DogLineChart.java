/*
 * Line chart that holds a LineMarkerView and a date format and keeps the marker's format in step
 * with the chart's, whichever setter is called first. setLineMarkerView binds the marker to this
 * chart, hands it the stored format and installs it as the chart's marker. setSimpleDateFormat
 * stores the format and passes it on to a marker already attached.
 */
package com.talririo.smartcall.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;

import java.text.SimpleDateFormat;

/**
 * Line chart of the visitor statistics whose marker shows a point's time (in the set date format)
 * and value.
 */
public class DogLineChart extends LineChart {
    private LineMarkerView lineMarkerView;
    private SimpleDateFormat simpleDateFormat;

    public DogLineChart(Context context) {
        super(context);
    }

    public DogLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLineMarkerView(LineMarkerView lineMarkerView) {
        this.lineMarkerView = lineMarkerView;
        lineMarkerView.setChartView(this);
        lineMarkerView.setDateFormat(simpleDateFormat);
        setMarker(lineMarkerView);
    }

    public void setSimpleDateFormat(SimpleDateFormat simpleDateFormat) {
        this.simpleDateFormat = simpleDateFormat;
        if (lineMarkerView != null) {
            lineMarkerView.setDateFormat(simpleDateFormat);
        }
    }
}
