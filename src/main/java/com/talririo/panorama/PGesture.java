/*
 * Turns a view's touch events into the gestures the panorama renderers understand: single and
 * double tap, pinch, pan (one finger drag), fling, and the start and end of a touch.
 */
package com.talririo.panorama;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The owning view must pass its onTouchEvent calls here; both detectors see every event, and their
 * callbacks are mapped onto OnGestureListener.
 */
public class PGesture {

    public interface OnGestureListener {
        void onSingleTap(float x, float y);

        void onDoubleTap(float x, float y);

        /**
         * scale is the ratio of the finger span to the span at the previous onScale, so it is
         * multiplied into the current zoom; for example, 1.05 means the span grew by 5%.
         */
        void onPinch(float scale, float focusX, float focusY);

        /**
         * velocityX/Y is the move since the last call, from (x0, y0) to (x1, y1), in pixels.
         */
        void onPan(float velocityX, float velocityY, float x0, float y0, float x1, float y1);

        void onFling(float velocityX, float velocityY);

        void onTouchBegin();

        void onTouchEnd();
    }

    private final OnGestureListener listener;
    private final GestureDetector detector;
    private final ScaleGestureDetector scaleDetector;

    public PGesture(Context context, OnGestureListener l) {
        listener = l;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                listener.onSingleTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                listener.onDoubleTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // a pinch in progress is not a pan
                if (scaleDetector.isInProgress() || e2.getPointerCount() > 1) return false;
                // GestureDetector gives distance as old minus new position, so negating gives the
                // move, and adding it back to the new point gives the previous one. For example, x
                // going from 100 to 110 gives distanceX -10, velocityX 10, x0 110 + (-10) = 100
                // and x1 110.
                listener.onPan(-distanceX, -distanceY, e2.getX() + distanceX, e2.getY() + distanceY, e2.getX(), e2.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // velocityX and velocityY come from GestureDetector in pixels per second, unlike
                // onPan's per-step pixels.
                listener.onFling(velocityX, velocityY);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                listener.onPinch(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Reported before the detectors see ACTION_DOWN, so the listener can reset before any pan
        // of this touch.
        if (action == MotionEvent.ACTION_DOWN) {
            listener.onTouchBegin();
        }
        // The scale detector goes first, so isInProgress already reflects this event when onScroll
        // checks it.
        scaleDetector.onTouchEvent(event);
        detector.onTouchEvent(event);
        // Reported after both detectors, so a fling detected on ACTION_UP reaches the listener
        // before onTouchEnd.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            listener.onTouchEnd();
        }
        // Always true, so the view keeps receiving the rest of the stream after ACTION_DOWN.
        return true;
    }
}
