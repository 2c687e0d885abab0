/*
 * One day of SD card recordings as a long strip for a horizontal scroll view: hour ticks with
 * labels and a bar per recording (alarm recordings in another colour). Half a screen of blank
 * space on each side lets every time of the day reach the centre of the screen, where the
 * selected time is read.
 */
package com.talririo.smartcall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talririo.smartcall.entity.msg.MsgTimeData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustomProgressView extends View {
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint videoPaint = new Paint();
    private final Paint alarmPaint = new Paint();
    private final float pxPerMinute;
    private final int sidePadding;
    private long dayStart;
    private List<MsgTimeData> list = new ArrayList<>();

    public CustomProgressView(Context context) {
        this(context, null);
    }

    public CustomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        pxPerMinute = 2 * density;
        sidePadding = getResources().getDisplayMetrics().widthPixels / 2;
        tickPaint.setColor(0xFF999999);
        tickPaint.setStrokeWidth(density);
        tickPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        tickPaint.setTextAlign(Paint.Align.CENTER);
        videoPaint.setColor(0xFF36BDFF);
        alarmPaint.setColor(0xFFFF6A6A);
    }

    /**
     * dayStart: 00:00 of the day in ms; the recordings' begin is in seconds.
     */
    public void setData(long dayStart, List<MsgTimeData> recordings) {
        this.dayStart = dayStart;
        this.list = recordings == null ? new ArrayList<MsgTimeData>() : recordings;
        requestLayout();
        invalidate();
    }

    /**
     * The time (ms) at the screen centre when the scroll view is scrolled to scrollX.
     */
    public long getTimeAt(int scrollX) {
        long time = dayStart + (long) (scrollX / pxPerMinute * 60000);
        return Math.max(dayStart, Math.min(time, dayStart + DAY_MS - 1));
    }

    /**
     * The scroll position that brings time to the screen centre.
     */
    public int getScrollXFor(long time) {
        return (int) ((time - dayStart) / 60000f * pxPerMinute);
    }

    private float timeToX(long timeMs) {
        return sidePadding + (timeMs - dayStart) / 60000f * pxPerMinute;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (2 * sidePadding + 24 * 60 * pxPerMinute);
        setMeasuredDimension(width, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        for (MsgTimeData data : list) {
            float left = timeToX(data.begin * 1000L);
            float right = timeToX((data.begin + data.duration) * 1000L);
            canvas.drawRect(left, h * 0.3f, Math.max(right, left + 1), h * 0.6f, data.mode == 0 ? alarmPaint : videoPaint);
        }
        for (int hour = 0; hour <= 24; hour++) {
            float x = sidePadding + hour * 60 * pxPerMinute;
            canvas.drawLine(x, h * 0.6f, x, h * 0.7f, tickPaint);
            canvas.drawText(String.format(Locale.US, "%02d:00", hour % 24), x, h * 0.9f, tickPaint);
        }
    }
}
