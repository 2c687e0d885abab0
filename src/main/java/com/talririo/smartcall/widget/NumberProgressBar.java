/*
 * Custom-drawn horizontal progress bar that replaces ProgressBar's drawing with a line, a
 * percentage label and a second, thinner line. onMeasure sets the height to the larger of the text
 * size and 3 dp, plus 4 dp and the vertical padding. onDraw splits the width left after the label
 * and its two gaps in proportion to progress, then draws the reached line, the label and the
 * unreached line in that order.
 */
package com.talririo.smartcall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar drawn as a thin line with the percentage written at the end of the
 * reached part: reached line, "NN%" text, then the unreached line. Progress and maximum are the
 * ProgressBar's own.
 */
public class NumberProgressBar extends ProgressBar {
    private static final int REACHED_COLOR = Color.rgb(66, 145, 241);
    private static final int UNREACHED_COLOR = Color.rgb(204, 204, 204);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (Math.max(paint.getTextSize(), 3 * density) + 4 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int max = getMax();
        // A zero or negative max counts as no progress, and progress above max is capped at 100%.
        float fraction = max <= 0 ? 0 : Math.min(1f, (float) getProgress() / max);
        String text = (int) (fraction * 100) + "%";
        float textWidth = paint.measureText(text);
        float gap = 3 * density;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // The reached line scales over the width minus the label and both gaps, so the label stays
        // inside the bar even at 100%. For example, with 300 px, a 30 px label and 6 px gaps, 50%
        // ends the line at left + 129.
        float reachedEnd = left + (right - left - textWidth - 2 * gap) * fraction;

        paint.setStrokeWidth(1.5f * density);
        if (reachedEnd > left) {
            paint.setColor(REACHED_COLOR);
            canvas.drawLine(left, centerY, reachedEnd, centerY, paint);
        }
        paint.setColor(REACHED_COLOR);
        // Shifting the baseline by half of ascent plus descent centres the glyphs vertically on
        // the line.
        canvas.drawText(text, reachedEnd + gap, centerY - (paint.descent() + paint.ascent()) / 2, paint);
        float unreachedStart = reachedEnd + textWidth + 2 * gap;
        if (unreachedStart < right) {
            paint.setColor(UNREACHED_COLOR);
            paint.setStrokeWidth(0.75f * density);
            canvas.drawLine(unreachedStart, centerY, right, centerY, paint);
        }
    }
}
