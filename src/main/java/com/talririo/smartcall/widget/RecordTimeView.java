/*
 * Shows elapsed recording time as HH:MM:SS with a blinking red dot drawn in the left padding.
 * start() saves a timestamp and posts a task that, every 500 ms, toggles the dot, formats the
 * elapsed seconds into the text and reposts itself. stop() and detaching cancel all callbacks on
 * the shared handler. Text passed to setTips is appended after the time until it is cleared.
 */
package com.talririo.smartcall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.talririo.smartcall.utils.DensityUtil;

public class RecordTimeView extends AppCompatTextView {

    private long startTime = 0;
    private Handler handler = new Handler();
    private boolean showDot;
    private Paint redDotPaint;
    private float dorRadius = DensityUtil.dp2xp(4);
    private String tips;
    private int showTipsSecond = 0;

    public RecordTimeView(Context context) {
        super(context);
        showDot = true;
        redDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redDotPaint.setStyle(Paint.Style.FILL);
        redDotPaint.setColor(Color.RED);
    }

    public RecordTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        showDot = true;
        redDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redDotPaint.setStyle(Paint.Style.FILL);
        redDotPaint.setColor(Color.RED);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Adds 11 dp of left padding so the text starts right of the 8 dp dot. This runs only
        // after inflation, so views built in code keep their padding.
        setPadding(getPaddingLeft() + (int) DensityUtil.dp2xp(11), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    public void start() {
        startTime = System.currentTimeMillis();
        // post runs the first tick at once. Calling start twice without stop starts two
        // self-reposting chains.
        handler.post(new UpdataTask());
    }

    public long stop() {
        handler.removeCallbacksAndMessages(null);
        // Time is measured from the latest start(). Without start, startTime is 0 and this returns
        // the whole epoch time.
        return System.currentTimeMillis() - startTime;
    }

    public long getRecordTime() {
        return System.currentTimeMillis() - startTime;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDot) {
            // Centered at x = radius, the dot touches the left edge. Toggling every 500 ms makes
            // it blink once per second.
            canvas.drawCircle(dorRadius, getHeight() / 2, dorRadius, redDotPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    class UpdataTask implements Runnable {

        @Override
        public void run() {
            showDot = !showDot;
            // Whole seconds, e.g. 3725400 ms gives 3725.
            long currTime = (System.currentTimeMillis() - startTime) / 1000;
            String text = getFormatTime(currTime);
            setText(text);
            // Reschedule on the same handler so stop() can cancel it
            handler.postDelayed(this, 500);
        }
    }

    private String getFormatTime(long currTime) {
        // 3725 gives hour 1, minute 2, second 5, shown as "01:02:05".
        int hour = (int) (currTime / 3600);
        int minute = (int) (currTime % 3600 / 60);
        long second = currTime % 60;
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("%02d", hour))
                .append(":")
                .append(String.format("%02d", minute))
                .append(":")
                .append(String.format("%02d", second));
        // Tips are shown for two ticks and then cleared
        if (!TextUtils.isEmpty(tips)) {
            builder.append(tips);
            // Ticks are 500 ms apart, so a tip stays for about one second.
            showTipsSecond += 1;
            if (showTipsSecond == 2) {
                tips = null;
                showTipsSecond = 0;
            }
        }
        return builder.toString();
    }
}
