/*
 * Chart marker that writes the highlighted entry's time and rounded value into one text view. The
 * time shows only when a date format has been passed in and the entry's data is a Long in seconds,
 * which is scaled to milliseconds for SimpleDateFormat. Otherwise only the value and the people
 * unit appear.
 */
package com.talririo.smartcall.widget;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.talririo.jiafeigou.R;

import java.text.SimpleDateFormat;

/**
 * Marker of DogLineChart: the highlighted point's time (entry data, seconds) and visitor count.
 */
public class LineMarkerView extends MarkerView {
    private final TextView markerText;
    private SimpleDateFormat dateFormat;

    public LineMarkerView(Context context) {
        super(context, R.layout.layout_line_marker);
        markerText = findViewById(R.id.marker_text);
    }

    void setDateFormat(SimpleDateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        String time = dateFormat != null && e.getData() instanceof Long ? dateFormat.format((Long) e.getData() * 1000L) + "  " : "";
        markerText.setText(time + Math.round(e.getY()) + getContext().getString(R.string.UNIT_PEOPLE));
        super.refreshContent(e, highlight);
    }
}
