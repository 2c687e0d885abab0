/*
 * Labels the selected range of a HistoryWheelView: the start and end times drawn over the
 * range's left and right edges, joined by a line.
 */
package com.talririo.smartcall.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TimeView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private float left, right;
    /**
     * Both texts start empty, so a draw before setPosition shows no labels, only a zero-length
     * line at x 0.
     */
    private String startText = "", endText = "";

    public TimeView(Context context) {
        this(context, null);
    }

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xFFFF9900);
        // The text size is 11 sp and the line width is 1 dp, so both scale with the device's
        // density.
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFFF9900);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /**
     * rectLeft and rectRight are x coordinates in this view's pixels. Each call replaces all four
     * values and schedules a redraw.
     */
    public void setPosition(float rectLeft, float rectRight, String start, String end) {
        left = rectLeft;
        right = rectRight;
        startText = start;
        endText = end;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width constraint from the parent, the view takes the full screen width, so a
        // label can sit at any x across the screen.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getResources().getDisplayMetrics().widthPixels : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its y. Lifting the line one stroke width above the bottom keeps
        // it inside the view: with height 30 and stroke 2, it is drawn at y 28 and covers 27 to
        // 29.
        float lineY = getHeight() - linePaint.getStrokeWidth();
        canvas.drawLine(left, lineY, right, lineY, linePaint);
        // ascent is negative and descent positive, so this puts the text's middle at half height.
        // With ascent -20 and descent 5, the baseline is h/2 + 7.5. Because the text is centred
        // horizontally, each label sits centred on its edge.
        float textY = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(startText, left, textY, textPaint);
        canvas.drawText(endText, right, textY, textPaint);
    }
}
