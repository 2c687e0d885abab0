/*
 * A vertical wheel of text items: five rows are visible, the middle row is the current item.
 * Dragging or flinging scrolls it and it settles on the nearest item; a tap on a row reports
 * that row to the click listeners. Each change of the current item goes to the changing
 * listeners. The adapter's current item is drawn highlighted.
 */
package com.talririo.smartcall.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.talririo.smartcall.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    /**
     * Used only for the preferred height; onDraw works out its row count from the actual height.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * This is the row pitch in pixels (40 dp). It is shared by measuring, drawing, tap hit-testing
     * and all the scroll arithmetic.
     */
    private final int itemHeight;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    private AbstractWheelTextAdapter adapter;
    /**
     * Together with scrollingOffset this gives the wheel's pixel position: currentItem *
     * itemHeight + scrollingOffset.
     */
    private int currentItem;
    /**
     * Distance in pixels the wheel is moved from the current item (positive = towards later items).
     */
    private int scrollingOffset;
    /**
     * Each scroller run starts at y 0, so the difference from this stored y is the step to pass to
     * scrollBy. It must be reset to 0 whenever a new run starts.
     */
    private int lastScrollerY;

    /**
     * An adapter change only triggers a redraw; currentItem and scrollingOffset stay as they are.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (40 * density);
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(density);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling or settle so the finger takes over.
                // Returning true makes the detector report the scroll, fling and tap that follow.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Counts rows from the middle row. With itemHeight 80 and height 400, a tap at y
                // 330 gives floor(2.125) = 2 rows below. A tap at y 150 gives floor(-0.125) = -1.
                // floor, not a cast, is what makes taps just above the middle count as -1.
                int rows = (int) Math.floor((e.getY() - getHeight() / 2f + itemHeight / 2f) / itemHeight);
                int index = currentItem + rows;
                if (adapter != null && index >= 0 && index < adapter.getItemsCount()) {
                    for (OnWheelClickedListener l : clickingListeners) {
                        l.onItemClicked(WheelView.this, index);
                    }
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the current y, so dragging the finger up is
                // positive and moves towards later items.
                scrollBy((int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Starts the scroller at 0, flinging against the finger's velocity. The bounds of
                // ±MAX/2 leave it effectively unbounded; scrollBy does the clamping at the first
                // and last item.
                lastScrollerY = 0;
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                return true;
            }
        });
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        // Unregistering stops the old adapter from redrawing this wheel.
        if (adapter != null) adapter.unregisterDataSetObserver(dataObserver);
        adapter = viewAdapter;
        if (adapter != null) adapter.registerDataSetObserver(dataObserver);
        invalidate();
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        // Does nothing without items; any other index is clamped to a valid one.
        if (adapter == null || adapter.getItemsCount() == 0) return;
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (animated) {
            scroller.forceFinished(true);
            lastScrollerY = 0;
            // Scrolls the exact pixel distance to the target over 300 ms. For example, from item 2
            // with offset 10 to item 5 at itemHeight 80, that is 230 px. currentItem then changes
            // step by step in scrollBy, so listeners hear each item passed.
            scroller.startScroll(0, 0, 0, (index - currentItem) * itemHeight - scrollingOffset, 300);
            invalidate();
            return;
        }
        // Jumps directly: the listeners are told once, or not at all if the index is unchanged.
        scrollingOffset = 0;
        changeCurrent(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private void changeCurrent(int index) {
        // Listeners are called only on a real change, and they get the old and new index.
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener l : changingListeners) {
            l.onChanged(this, old, index);
        }
    }

    /**
     * Moves by dy pixels, clamped to the first and last item; the nearest item becomes current.
     */
    private void scrollBy(int dy) {
        if (adapter == null || adapter.getItemsCount() == 0) return;
        // Worked example with itemHeight 80, currentItem 2, offset 30 and dy 25: pos is 215 and
        // the target is (215 + 40) / 80 = 3. The offset becomes -25. The clamp keeps the target a
        // valid index and the offset within half a row.
        int pos = currentItem * itemHeight + scrollingOffset + dy;
        pos = Math.max(0, Math.min(pos, (adapter.getItemsCount() - 1) * itemHeight));
        int target = (pos + itemHeight / 2) / itemHeight;
        scrollingOffset = pos - target * itemHeight;
        changeCurrent(target);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed even when the wheel is disabled or has no adapter.
        if (!isEnabled() || adapter == null) return true;
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Settling on release happens only if no fling started. A running fling is settled by
        // computeScroll when it ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    /**
     * Settles on the nearest item after the wheel stops.
     */
    private void justify() {
        // The settle animation is fed through scrollBy, so it ends with the offset at 0. Calling
        // again then returns here, which ends the computeScroll chain.
        if (scrollingOffset == 0) return;
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, -scrollingOffset, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Runs during drawing. It applies the scroller's step since the last frame, and invalidate
        // keeps frames coming until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollBy(y - lastScrollerY);
            lastScrollerY = y;
            if (scroller.isFinished()) {
                justify();
            }
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred height is five rows (200 dp), unless the parent's spec says otherwise.
        int height = resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        // These two lines frame the middle row, which holds currentItem.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (adapter == null) return;
        // Rows from the centre to the edge, plus one, so partly shown rows are drawn while
        // scrolling. For example, height 400 at itemHeight 80 gives 400/80/2 + 1 = 3, so i runs
        // from -3 to 3.
        int half = getHeight() / itemHeight / 2 + 1;
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= adapter.getItemsCount()) continue;
            // The row's centre is shifted by the scroll. Subtracting textOffset turns that centre
            // into a baseline that centres the text vertically.
            float y = centerY + i * itemHeight - scrollingOffset;
            // The highlight follows adapter.getCurrent(), not currentItem, so the highlighted row
            // need not be the middle one.
            textPaint.setColor(index == adapter.getCurrent() ? 0xFF36BDFF : 0xFF999999);
            canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f, y - textOffset, textPaint);
        }
    }
}
