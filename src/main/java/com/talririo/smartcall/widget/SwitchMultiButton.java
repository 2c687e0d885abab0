/*
 * View that draws equal-width tabs from a string array inside one rounded outline and fills the
 * selected one. The selected index changes either through setSelectedTab from code, which only
 * redraws, or through a tap, which redraws and calls the listener with the tab's position and
 * text. Both ignore indexes outside the array.
 */
package com.talririo.smartcall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.talririo.jiafeigou.R;

/**
 * Row of tabs in a rounded outline (the statistics periods of R.array.switch_multi_tabs), one of
 * them selected and filled. Tapping another tab selects it and tells the listener its position
 * and text.
 */
public class SwitchMultiButton extends View {
    public interface OnSwitchListener {
        void onSwitch(int position, String tabText);
    }

    private final String[] tabs;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int color;
    private final float density;
    private int selectedTab;
    private OnSwitchListener onSwitchListener;

    public SwitchMultiButton(Context context) {
        this(context, null);
    }

    public SwitchMultiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabs = context.getResources().getStringArray(R.array.switch_multi_tabs);
        color = ContextCompat.getColor(context, R.color.light_blue);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        onSwitchListener = listener;
    }

    public void setSelectedTab(int position) {
        if (position >= 0 && position < tabs.length) {
            selectedTab = position;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = density;
        float radius = 4 * density;
        // Edges are inset by half the stroke width so the full outline stays inside the padding.
        float left = getPaddingLeft() + stroke / 2, top = getPaddingTop() + stroke / 2;
        float right = getWidth() - getPaddingRight() - stroke / 2, bottom = getHeight() - getPaddingBottom() - stroke / 2;
        float tabWidth = (right - left) / tabs.length;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // The selected fill is drawn first, so the outline and dividers are painted over its
        // edges.
        rect.set(left + tabWidth * selectedTab, top, left + tabWidth * (selectedTab + 1), bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Dividers go only between tabs, so n tabs get n - 1 lines, drawn with the stroke style
        // set above.
        for (int i = 1; i < tabs.length; i++) {
            canvas.drawLine(left + tabWidth * i, top, left + tabWidth * i, bottom, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        float textY = (top + bottom) / 2 - (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < tabs.length; i++) {
            // The last colour set here carries into the next draw, which is why the fill sets its
            // colour again at the top.
            paint.setColor(i == selectedTab ? Color.WHITE : color);
            canvas.drawText(tabs[i], left + tabWidth * (i + 0.5f), textY, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The hit index uses the padded width without the stroke insets. For example, with
            // three tabs in 300 px and no padding, x 150 lands in tab 1. A tap on the already
            // selected tab changes nothing.
            float tabWidth = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / tabs.length;
            int tab = (int) ((event.getX() - getPaddingLeft()) / tabWidth);
            if (tab >= 0 && tab < tabs.length && tab != selectedTab) {
                selectedTab = tab;
                invalidate();
                if (onSwitchListener != null) onSwitchListener.onSwitch(tab, tabs[tab]);
            }
        }
        // Every event is consumed while enabled, so the ACTION_UP of the gesture reaches this
        // view.
        return true;
    }
}
