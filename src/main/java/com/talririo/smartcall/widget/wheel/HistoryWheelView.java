/*
 * Horizontal timeline of recordings: the centre line marks the current time, recorded segments
 * (from the adapter) are drawn as bars, and dragging or flinging moves the time. While the user
 * moves it the wheel is locked and reports onScrolling; when it stops it reports
 * onHistoryTimeChanged. The segments played back to back form one playlist, so a time on the
 * wheel maps to a relative time (an offset into that playlist) and back. With selection enabled a
 * range is drawn, its edges can be dragged, and every change goes to the selection listeners.
 */
package com.talririo.smartcall.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.talririo.smartcall.oss.CloudVideo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoryWheelView extends View {

    /**
     * onScrolling arrives with each step of a drag or fling. onHistoryTimeChanged arrives once
     * when the wheel comes to rest, or from snapScrollToPosition when notify is set.
     */
    public interface HistoryListener {
        /**
         * The wheel stopped at ts (ms).
         */
        void onHistoryTimeChanged(long ts);

        void onScrolling(long time);
    }

    public interface SelectionChangeListener {
        void onSelectionChanged(SelectionTime scale);
    }

    /**
     * A selected range: times in ms and its left and right edge in pixels of the wheel.
     */
    public static class SelectionTime {
        public long startTime;
        public long endTime;
        /**
         * The pixel edges reflect the wheel position when the object was built and go stale once
         * the wheel moves, which is why moves send the selection again.
         */
        public float rectLeft;
        public float rectRight;
    }

    /**
     * The segments shown; one adapter can serve several wheels. precision is the seconds one
     * dp stands for times six, precisionInterval the minutes between ticks.
     */
    public static abstract class HistoryDataAdapter {
        /**
         * Wheels add themselves here through setDataAdapter, so each setter redraws every wheel
         * that shows this adapter.
         */
        private final List<HistoryWheelView> views = new ArrayList<>();
        /**
         * With the default of 360, one dp stands for 60 s (see msPerPx), and ticks come every 10
         * minutes.
         */
        private int precision = 360;
        private int precisionInterval = 10;

        public abstract Collection<CloudVideo> getDataSet();

        public void setPrecision(int precision) {
            this.precision = precision;
            notifyDataSetChanged();
        }

        public int getPrecision() {
            return precision;
        }

        public void setPrecisionInterval(int precisionInterval) {
            this.precisionInterval = precisionInterval;
            notifyDataSetChanged();
        }

        public void notifyDataSetChanged() {
            for (HistoryWheelView view : views) {
                view.invalidate();
            }
        }
    }

    private static final long DEFAULT_SELECTION_MS = 10 * 60 * 1000L;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint videoPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectionPaint = new Paint();
    private final SimpleDateFormat labelFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private final float density;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final List<SelectionChangeListener> selectionListeners = new ArrayList<>();
    private HistoryDataAdapter adapter;
    private HistoryListener historyListener;

    /**
     * This is the time under the centre line, in ms; it starts at the clock time when the view is
     * created.
     */
    private long currentTime = System.currentTimeMillis();
    private boolean locked;
    private boolean selectionEnabled;
    private long selectionStart, selectionEnd;
    /**
     * Edge being dragged: -1 start, 1 end, 0 none.
     */
    private int draggedEdge;
    /**
     * This is the scroller position last applied in computeScroll. Because each fling starts from
     * x 0, only the change since this value is added to the time.
     */
    private int lastFlingX;

    public HistoryWheelView(Context context) {
        this(context, null);
    }

    public HistoryWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        linePaint.setColor(0xFF999999);
        linePaint.setStrokeWidth(density);
        videoPaint.setColor(0x8836BDFF);
        textPaint.setColor(0xFF666666);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        selectionPaint.setColor(0x44FF9900);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling at once. A touch within 24 dp of a selection edge
                // drags that edge instead of the wheel, and the start edge wins when both are that
                // close.
                scroller.forceFinished(true);
                draggedEdge = 0;
                if (selectionEnabled) {
                    float slop = 24 * density;
                    if (Math.abs(e.getX() - timeToX(selectionStart)) < slop) draggedEdge = -1;
                    else if (Math.abs(e.getX() - timeToX(selectionEnd)) < slop) draggedEdge = 1;
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (draggedEdge != 0) {
                    moveSelectionEdge(xToTime(e2.getX()));
                } else {
                    // distanceX is positive when the finger moves left, so moving the finger left
                    // shows later times as the bars pass the centre line from right to left.
                    moveBy(distanceX);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling that ends an edge drag is ignored, so only the edge moves.
                if (draggedEdge != 0) return false;
                lastFlingX = 0;
                // The velocity is negated to match onScroll's sign, so a leftward fling also moves
                // forward in time. Bounds of half the int range let the fling run until it slows
                // to a stop.
                scroller.fling(0, 0, (int) -velocityX, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
                invalidate();
                return true;
            }
        });
    }

    public void setDataAdapter(HistoryDataAdapter adapter) {
        // The wheel leaves its old adapter's list first, so that adapter no longer redraws it.
        if (this.adapter != null) this.adapter.views.remove(this);
        this.adapter = adapter;
        if (adapter != null) adapter.views.add(this);
        invalidate();
    }

    public void setHistoryListener(HistoryListener listener) {
        historyListener = listener;
    }

    public void addSelectionChangedListener(SelectionChangeListener listener) {
        selectionListeners.add(listener);
    }

    /**
     * True while the user drags or a fling runs.
     */
    public boolean isLocked() {
        return locked;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    /**
     * Moves the wheel to the given playlist offset and returns the time it stands for.
     */
    public long setRelativeTime(long relativeTime) {
        // Walks the segments in time order, subtracting each length until the offset falls inside
        // one. With segments at 1000 lasting 10 s and at 50000 lasting 5 s, offset 12000 passes
        // the first (length 10000) and lands 2000 into the second, giving 52000. An offset past
        // the total stops at the end of the last segment, and with no segments the time stays
        // unchanged.
        long played = 0;
        List<CloudVideo> videos = getSortedVideos();
        long time = currentTime;
        for (CloudVideo video : videos) {
            long length = (long) (video.duration * 1000);
            time = video.begin + Math.min(relativeTime - played, length);
            if (relativeTime < played + length) break;
            played += length;
        }
        currentTime = time;
        invalidate();
        return time;
    }

    public long getRelativeTime() {
        return getRelativeTime(currentTime);
    }

    /**
     * The playlist offset of a time; a time between segments gives the start of the next one.
     */
    public long getRelativeTime(long time) {
        long played = 0;
        for (CloudVideo video : getSortedVideos()) {
            long length = (long) (video.duration * 1000);
            // With the same segments, time 30000 lies between them and gives 10000, the start of
            // the second. A time before the first segment gives 0, and one after the last gives
            // the total, 15000.
            if (time < video.begin) return played;
            if (time < video.begin + length) return played + time - video.begin;
            played += length;
        }
        return played;
    }

    /**
     * Moves the wheel to time; with notify the history listener is told as if the user did it.
     */
    public void snapScrollToPosition(long time, boolean notify) {
        // A running fling is stopped first; otherwise computeScroll would keep moving the wheel
        // away from the given time.
        scroller.forceFinished(true);
        currentTime = time;
        // With selection enabled, this also sends the selection again, because its pixel edges
        // moved.
        updateSelection();
        invalidate();
        if (notify && historyListener != null) {
            historyListener.onHistoryTimeChanged(time);
        }
    }

    public void enableSelection(boolean enable) {
        selectionEnabled = enable;
        if (enable) updateSelection();
        invalidate();
    }

    /**
     * Start and end of the selection in ms; a negative value means the default range of ten
     * minutes from the current time.
     */
    public void setSelectionParameter(long start, long end) {
        selectionStart = start >= 0 ? start : currentTime;
        selectionEnd = end >= 0 ? end : selectionStart + DEFAULT_SELECTION_MS;
        updateSelection();
        invalidate();
    }

    public SelectionTime getSelectionTime() {
        SelectionTime selection = new SelectionTime();
        selection.startTime = selectionStart;
        selection.endTime = selectionEnd;
        // Pixel edges are measured from the current time at the centre, so they can lie outside
        // the view.
        selection.rectLeft = timeToX(selectionStart);
        selection.rectRight = timeToX(selectionEnd);
        return selection;
    }

    private List<CloudVideo> getSortedVideos() {
        List<CloudVideo> videos = new ArrayList<>();
        // The data set is copied into a new list and sorted by begin on every call, so the
        // adapter's collection keeps its own order. onDraw and the relative-time methods rely on
        // this sorted order.
        if (adapter != null && adapter.getDataSet() != null) {
            videos.addAll(adapter.getDataSet());
        }
        Collections.sort(videos, new Comparator<CloudVideo>() {
            @Override
            public int compare(CloudVideo a, CloudVideo b) {
                return Long.compare(a.begin, b.begin);
            }
        });
        return videos;
    }

    private float msPerPx() {
        int precision = adapter == null ? 360 : adapter.getPrecision();
        // Milliseconds per pixel are precision / 6 seconds per dp, divided by density. The default
        // 360 at density 2 gives 60000 / 2 = 30000 ms per pixel.
        return precision / 6f * 1000f / density;
    }

    private float timeToX(long time) {
        // The current time sits at the horizontal centre. With width 1080 and 30000 ms per px, a
        // time 3 minutes later is at 540 + 180000 / 30000 = 546.
        return getWidth() / 2f + (time - currentTime) / msPerPx();
    }

    private long xToTime(float x) {
        return currentTime + (long) ((x - getWidth() / 2f) * msPerPx());
    }

    private void moveBy(float dx) {
        currentTime += (long) (dx * msPerPx());
        if (historyListener != null) historyListener.onScrolling(currentTime);
        if (selectionEnabled) notifySelection();
        invalidate();
    }

    private void moveSelectionEdge(long time) {
        // The two edges are kept at least one second apart, whichever one is dragged.
        if (draggedEdge < 0) selectionStart = Math.min(time, selectionEnd - 1000);
        else selectionEnd = Math.max(time, selectionStart + 1000);
        notifySelection();
        invalidate();
    }

    /**
     * Keeps an unset selection around the current time and reports it.
     */
    private void updateSelection() {
        if (!selectionEnabled) return;
        // An empty or reversed range, such as the zeros a new wheel starts with, becomes ten
        // minutes from the current time.
        if (selectionEnd <= selectionStart) {
            selectionStart = currentTime;
            selectionEnd = currentTime + DEFAULT_SELECTION_MS;
        }
        notifySelection();
    }

    private void notifySelection() {
        SelectionTime selection = getSelectionTime();
        for (SelectionChangeListener l : selectionListeners) {
            l.onSelectionChanged(selection);
        }
    }

    private void stopped() {
        // The wheel is unlocked before the listener is called, so a listener that checks isLocked
        // sees it as free.
        locked = false;
        if (historyListener != null) historyListener.onHistoryTimeChanged(currentTime);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) locked = true;
        gestureDetector.onTouchEvent(event);
        // The detector runs first because it starts the fling on ACTION_UP. If a fling started,
        // the scroller is not finished and stopped() waits for computeScroll instead.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            stopped();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            moveBy(x - lastFlingX);
            lastFlingX = x;
            if (scroller.isFinished()) stopped();
            // computeScroll runs once per drawn frame, so invalidating here keeps the fling going
            // until the scroller finishes.
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a width limit the wheel takes the screen width. The height defaults to 80 dp
        // unless the parent fixes it.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getResources().getDisplayMetrics().widthPixels : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, getDefaultSize((int) (80 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // Bars fill the band from 35 % to 75 % of the height, and segments lying wholly off screen
        // are skipped.
        float barTop = h * 0.35f, barBottom = h * 0.75f;
        for (CloudVideo video : getSortedVideos()) {
            float left = timeToX(video.begin);
            float right = timeToX(video.begin + (long) (video.duration * 1000));
            if (right < 0 || left > w) continue;
            canvas.drawRect(left, barTop, right, barBottom, videoPaint);
        }
        int interval = adapter == null ? 10 : Math.max(1, adapter.precisionInterval);
        long step = interval * 60 * 1000L;
        // For times after the epoch, the first tick is the time at the left edge rounded down to a
        // multiple of the step. Ticks continue one step past the right edge, so none is missing at
        // either border.
        long first = xToTime(0) / step * step;
        for (long t = first; t <= xToTime(w) + step; t += step) {
            float x = timeToX(t);
            // Every sixth tick counted from the epoch is long and labelled. With the 10 minute
            // default these fall on the hours of epoch time, shown as HH:mm in the default time
            // zone.
            boolean hour = (t / step) % 6 == 0;
            canvas.drawLine(x, barBottom, x, barBottom + (hour ? 12 : 6) * density, linePaint);
            if (hour) canvas.drawText(labelFormat.format(new Date(t)), x, h - 2 * density, textPaint);
        }
        if (selectionEnabled) {
            canvas.drawRect(timeToX(selectionStart), 0, timeToX(selectionEnd), h, selectionPaint);
        }
        canvas.drawLine(w / 2f, 0, w / 2f, h, linePaint);
    }
}
