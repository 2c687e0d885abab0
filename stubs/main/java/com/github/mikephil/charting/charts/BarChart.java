/*
 * STAND-IN for MPAndroidChart 3.0's BarChart: draws each bar entry as a rectangle of the data's
 * bar width, with an optional grey shadow behind it and its value above (or inside the top of) it.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Utils;

/**
 * Bars take no touches in this stub, so tapping a bar highlights nothing; MPAndroidChart's
 * BarChart highlights the tapped bar by default.
 */
public class BarChart extends BarLineChartBase<BarData> {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private int maxVisibleValueCount = 100;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    /** Values are drawn only while the chart has fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    @Override
    protected float getXSpace() {
        return data.getBarWidth() / 2f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = data.getBarWidth() / 2f;
        float offset = Utils.convertDpToPixel(4.5f);
        boolean drawValues = data.getEntryCount() < maxVisibleValueCount;
        paint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < data.getDataSets().size(); s++) {
            IBarDataSet set = data.getDataSets().get(s);
            int count = (int) Math.ceil(set.getEntryCount() * phaseX);
            for (int i = 0; i < count; i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = toPx(e.getX() - half), right = toPx(e.getX() + half);
                float base = toPy(Math.max(0f, yMin));
                float top = Math.min(toPy(e.getY()), base), bottom = Math.max(toPy(e.getY()), base);
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, content.top, right, content.bottom, paint);
                }
                paint.setColor(set.getColor(i));
                canvas.drawRect(left, top, right, bottom, paint);
                if (drawValues && set.isDrawValuesEnabled() && set.getValueTextSize() > 0) {
                    textPaint(set.getValueTextColor(), set.getValueTextSize(), Paint.Align.CENTER);
                    float y = drawValueAboveBar ? top - offset : top + offset + textPaint.getTextSize();
                    canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY(), e, s, viewPortHandler),
                            (left + right) / 2, y, textPaint);
                }
            }
        }
    }
}
