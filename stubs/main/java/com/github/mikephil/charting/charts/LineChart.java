/*
 * STAND-IN for MPAndroidChart 3.0's LineChart: draws each line data set as a path, with its fill,
 * circles and values, and on touch highlights the entry nearest to the finger with a vertical
 * (and optionally horizontal) line and the marker view, if one is set.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

/**
 * Each press or drag here highlights the entry nearest in x, and tapping the same entry again
 * keeps it highlighted, whereas MPAndroidChart clears the highlight on such a repeated tap.
 */
public class LineChart extends BarLineChartBase<LineData> {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int highlightSet = -1;
    private int highlightIndex = -1;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setData(LineData data) {
        highlightSet = -1;
        super.setData(data);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (int s = 0; s < data.getDataSets().size(); s++) {
            LineDataSet set = data.getDataSets().get(s);
            int count = (int) Math.ceil(set.getEntryCount() * phaseX);
            if (count == 0) continue;
            Path line = new Path();
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) line.moveTo(toPx(e.getX()), toPy(e.getY()));
                else line.lineTo(toPx(e.getX()), toPy(e.getY()));
            }
            if (set.isDrawFilledEnabled() && count > 1) drawFill(canvas, set, line, count);
            paint.setStyle(Paint.Style.STROKE);
            // The line is always 1 dp wide here; MPAndroidChart takes the line width from the data
            // set.
            paint.setStrokeWidth(Utils.convertDpToPixel(1f));
            paint.setColor(set.getColor(0));
            canvas.drawPath(line, paint);

            // Circles here always have a 4 dp radius and a white centre of half that;
            // MPAndroidChart takes the circle radius, hole radius and hole colour from the data
            // set.
            float radius = Utils.convertDpToPixel(4f);
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = toPx(e.getX()), y = toPy(e.getY());
                if (set.isDrawCirclesEnabled()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getColor(i));
                    canvas.drawCircle(x, y, radius, paint);
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, radius / 2, paint);
                }
                if (set.isDrawValuesEnabled() && set.getValueTextSize() > 0) {
                    textPaint(set.getValueTextColor(), set.getValueTextSize(), Paint.Align.CENTER);
                    canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY(), e, s, viewPortHandler),
                            x, y - radius - Utils.convertDpToPixel(2f), textPaint);
                }
            }
        }
        drawHighlight(canvas);
    }

    private void drawFill(Canvas canvas, LineDataSet set, Path line, int count) {
        Path fill = new Path(line);
        fill.lineTo(toPx(set.getEntryForIndex(count - 1).getX()), content.bottom);
        fill.lineTo(toPx(set.getEntryForIndex(0).getX()), content.bottom);
        fill.close();
        Drawable drawable = set.getFillDrawable();
        if (drawable != null) {
            canvas.save();
            canvas.clipPath(fill);
            drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
            drawable.draw(canvas);
            canvas.restore();
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(85);
            canvas.drawPath(fill, paint);
            paint.setAlpha(255);
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (highlightSet < 0 || highlightSet >= data.getDataSets().size()) return;
        LineDataSet set = data.getDataSets().get(highlightSet);
        if (highlightIndex >= set.getEntryCount()) return;
        Entry e = set.getEntryForIndex(highlightIndex);
        float x = toPx(e.getX()), y = toPy(e.getY());
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getHighLightColor());
        paint.setStrokeWidth(Utils.convertDpToPixel(set.getHighlightLineWidth()));
        paint.setPathEffect(set.getDashPathEffectHighlight());
        canvas.drawLine(x, content.top, x, content.bottom, paint);
        if (set.isHorizontalHighlightIndicatorEnabled()) canvas.drawLine(content.left, y, content.right, y, paint);
        paint.setPathEffect(null);
        if (marker != null) {
            marker.refreshContent(e, new Highlight(e.getX(), e.getY(), highlightSet));
            marker.draw(canvas, x, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEnabled() || data == null || content.width() <= 0) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float best = Float.MAX_VALUE;
            highlightSet = -1;
            for (int s = 0; s < data.getDataSets().size(); s++) {
                LineDataSet set = data.getDataSets().get(s);
                if (!set.isHighlightEnabled()) continue;
                for (int i = 0; i < set.getEntryCount(); i++) {
                    float d = Math.abs(toPx(set.getEntryForIndex(i).getX()) - event.getX());
                    if (d < best) {
                        best = d;
                        highlightSet = s;
                        highlightIndex = i;
                    }
                }
            }
            getParent().requestDisallowInterceptTouchEvent(true);
            invalidate();
        }
        return true;
    }
}
