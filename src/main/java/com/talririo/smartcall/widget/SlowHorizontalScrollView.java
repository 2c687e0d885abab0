/*
 * A horizontal scroll view whose flings travel at one twentieth of the requested speed. After the
 * base class handles each scroll, it passes the new horizontal offset to one optional listener.
 */
package com.talririo.smartcall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class SlowHorizontalScrollView extends HorizontalScrollView {
    private OnScrollChangedListener listener;

    public SlowHorizontalScrollView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
    }

    public SlowHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlowHorizontalScrollView(Context context) {
        super(context);
    }

    @Override
    public void fling(int velocityX) {
        // Integer division, so 3000 px/s becomes 150 and any speed below 20 in magnitude becomes
        // 0.
        super.fling(velocityX / 20);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // Passes the new absolute offset l, not its difference from oldl.
            listener.getScrollDistance(l);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    public interface OnScrollChangedListener {
        public void getScrollDistance(int distance);
    }
}
