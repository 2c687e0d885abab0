/*
 * STAND-IN for MPAndroidChart 3.0's BarLineChartBase: a chart with an x axis below and y axes
 * left and right. It works out the value ranges, the content area inside the labels, and draws
 * grid lines, axis lines and labels before the subclass draws the data in that area.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.Utils;

/**
 * The right y axis here reuses the left axis's range, label values and label width, and its own
 * minimum and space settings are never read; MPAndroidChart scales and labels each y axis from its
 * own settings.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean scaleEnabled = true;
    private boolean drawGridBackground;
    protected final RectF content = new RectF();
    protected float xMin, xMax, yMin, yMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** The charts here draw at one fixed scale; the flag is kept only. */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** Extra x room on each side of the data, in x units (bars need half their width). */
    protected float getXSpace() {
        return 0f;
    }

    protected float toPx(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    protected float toPy(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float[] r = data.getRange();
        xMin = (xAxis.hasAxisMinimum() ? xAxis.getAxisMinimum() : r[0]) - getXSpace();
        xMax = r[1] + getXSpace();
        if (xMax <= xMin) xMax = xMin + 1;
        float dMin = r[2], dMax = r[3];
        if (dMax == dMin) {
            dMax += 1;
            dMin -= 1;
        }
        float range = dMax - dMin;
        yMin = axisLeft.hasAxisMinimum() ? axisLeft.getAxisMinimum() : dMin - range * axisLeft.getSpaceBottom() / 100f;
        yMax = dMax + range * axisLeft.getSpaceTop() / 100f;
        if (yMax <= yMin) yMax = yMin + 1;

        float margin = Utils.convertDpToPixel(5f);
        float[] yLabels = axisLeft.computeLabels(yMin, yMax);
        float labelWidth = 0;
        textPaint(axisLeft.getTextColor(), axisLeft.getTextSize(), Paint.Align.RIGHT);
        for (float v : yLabels) labelWidth = Math.max(labelWidth, textPaint.measureText(axisLeft.getFormattedLabel(v)));
        float left = axisLeft.isEnabled() ? labelWidth + 2 * margin : margin;
        float right = axisRight.isEnabled() ? labelWidth + 2 * margin : margin;
        float bottom = xAxis.isEnabled() ? Utils.convertDpToPixel(xAxis.getTextSize()) + 2 * margin : margin;
        content.set(getPaddingLeft() + left, getPaddingTop() + 3 * margin,
                getWidth() - getPaddingRight() - right, getHeight() - getPaddingBottom() - bottom);
        if (content.width() <= 0 || content.height() <= 0) return;
        viewPortHandler.setContentRect(content.left, content.top, content.right, content.bottom);

        if (drawGridBackground) {
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, linePaint);
        }
        drawYAxis(canvas, axisLeft, yLabels, content.left - margin, Paint.Align.RIGHT, content.left);
        drawYAxis(canvas, axisRight, yLabels, content.right + margin, Paint.Align.LEFT, content.right);
        drawXAxis(canvas, margin);
        drawData(canvas);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] labels, float textX, Paint.Align align, float lineX) {
        if (!axis.isEnabled()) return;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        // Only the left axis gets grid lines here; MPAndroidChart also draws the right axis's grid
        // lines when they are enabled on that axis.
        if (axis == axisLeft && axis.isDrawGridLinesEnabled()) {
            linePaint.setColor(axis.getGridColor());
            linePaint.setPathEffect(axis.getGridDashPathEffect());
            for (float v : labels) {
                float y = toPy(v);
                canvas.drawLine(content.left, y, content.right, y, linePaint);
            }
            linePaint.setPathEffect(null);
        }
        if (axis.isDrawAxisLineEnabled()) {
            linePaint.setColor(axis.getAxisLineColor());
            canvas.drawLine(lineX, content.top, lineX, content.bottom, linePaint);
        }
        if (axis.getTextSize() > 0) {
            textPaint(axis.getTextColor(), axis.getTextSize(), align);
            for (float v : labels) {
                canvas.drawText(axis.getFormattedLabel(v), textX, toPy(v) + textPaint.getTextSize() / 3, textPaint);
            }
        }
    }

    private void drawXAxis(Canvas canvas, float margin) {
        if (!xAxis.isEnabled()) return;
        float[] labels = xAxis.computeLabels(xMin + getXSpace(), xMax - getXSpace());
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        if (xAxis.isDrawGridLinesEnabled()) {
            linePaint.setColor(xAxis.getGridColor());
            linePaint.setPathEffect(xAxis.getGridDashPathEffect());
            for (float v : labels) canvas.drawLine(toPx(v), content.top, toPx(v), content.bottom, linePaint);
            linePaint.setPathEffect(null);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            linePaint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, linePaint);
        }
        // X labels always sit below the content area here, while in MPAndroidChart the x axis
        // position setting decides where they go, with the top as its default.
        if (xAxis.getTextSize() > 0) {
            textPaint(xAxis.getTextColor(), xAxis.getTextSize(), Paint.Align.CENTER);
            for (float v : labels) {
                canvas.drawText(xAxis.getFormattedLabel(v), toPx(v), content.bottom + margin + textPaint.getTextSize(), textPaint);
            }
        }
    }

    protected abstract void drawData(Canvas canvas);
}
