/*
 * Lets the user pinch-zoom and drag one child view inside this layout, and can lay a one-time
 * guide view over it. Every touch goes first to a ScaleGestureDetector and, when no pinch is in
 * progress, to a GestureDetector. The two listener inner classes share currentScale, isScale and
 * the layout size captured in onSizeChanged. Zoom works only once a target view is found,
 * setEnable(true) has been called and setPlayerHandler has supplied a handle other than -1;
 * panning needs only the first two. Scale stays in [1, 4], and the target is offset so that its
 * scaled bounds keep covering the layout.
 */
package com.talririo.smartcall.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.utils.PreferenceUtil;

public class ScaleLayout extends RelativeLayout {
    private static final String TAG = ScaleLayout.class.getSimpleName();
    private TextureViewScaleListener scaleListener = new TextureViewScaleListener();
    private TextureViewGestureListener gestureListener = new TextureViewGestureListener();
    private int originWidth;
    private int originHeight;
    private float currentScale = 1.0f;
    private long playerHandler = -1L;
    private View targetView;
    private boolean isScale = false;
    private boolean enable = false;
    private int targetViewId;
    private int guideLayoutId = -1;
    private View guideView;
    /**
     * Field initializers run after super(), so getContext() is already set here; the detectors
     * pass their callbacks to the listener fields above.
     */
    private ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(getContext(), scaleListener);
    private GestureDetector gestureDetector = new GestureDetector(getContext(), gestureListener);

    public ScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScaleLayout);
        // Attribute index 1 is the id of the view to zoom and index 0 is the guide layout; -1
        // means the attribute is not set.
        targetViewId = ta.getResourceId(1, -1);
        // The guide layout is taken only while PreferenceUtil reports no guide shown for the
        // hosting context's class name, and that same key is then marked.
        if (!PreferenceUtil.isToceGuideShow(context.getClass().getSimpleName())) {
            guideLayoutId = ta.getResourceId(0, -1);
            PreferenceUtil.showGuideForKey(context.getClass().getSimpleName());
        }
        ta.recycle();
    }

    public void setPlayerHandler(long handler) {
        this.playerHandler = handler;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The layout's own size is the reference for all bounds math, and any size change resets
        // zoom to 1. The target is looked up here on first use rather than in the constructor.
        originWidth = getWidth();
        originHeight = getHeight();
        currentScale = 1.0f;
        if (targetView == null) {
            if (targetViewId != -1) {
                targetView = findViewById(targetViewId);
            }
        }
        if (targetView != null) {
            targetView.setScaleX(currentScale);
            targetView.setScaleY(currentScale);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event so it can track pointers. While a pinch runs, its
        // result is returned and the tap/scroll detector is skipped.
        boolean handler = scaleGestureDetector.onTouchEvent(event);
        if (scaleGestureDetector.isInProgress()) {
            return handler;
        }
        return gestureDetector.onTouchEvent(event);
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.d(TAG, "onFinishInflate: " + getContext().getClass().getSimpleName());
        if (guideLayoutId != -1 && guideView == null) {
            // Inflated without a parent and added last with MATCH_PARENT, so it covers the other
            // children until a single tap removes it.
            guideView = LayoutInflater.from(getContext()).inflate(guideLayoutId, null);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.addView(guideView, params);
        }
    }

    class TextureViewScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        private float baseScale;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Returning true while inactive lets the detector restart its factor on each event.
            // Returning false below keeps getScaleFactor() relative to the pinch start, so
            // baseScale times it gives the absolute scale.
            if (playerHandler == -1 || targetView == null || !enable) {
                return true;
            }
            scaleToPlayer(detector);
            return false;
        }

        private void scaleToPlayer(ScaleGestureDetector detector) {
            currentScale = baseScale * detector.getScaleFactor();
            fixScaleFactor();

            float scaledTargetWidth = originWidth * currentScale;
            float scaledTargetHeight = originHeight * currentScale;

            // With the default centre pivot, scaling by s extends the view by (s*W - W)/2 on each
            // side. Example: W = 1000 and s = 2 give a margin of 500, so left is pulled back to
            // 500 if it is larger, and right is pushed out to at least 500. The layout's size
            // stands in for the target's own size here.
            if (targetView.getLeft() > (scaledTargetWidth - originWidth) / 2) {
                targetView.offsetLeftAndRight(-(int) (targetView.getLeft() - (scaledTargetWidth - originWidth) / 2));
            }
            if (targetView.getRight() < originWidth - (scaledTargetWidth - originWidth) / 2) {
                targetView.offsetLeftAndRight(-(int) (targetView.getRight() - originWidth + (scaledTargetWidth - originWidth) / 2));
            }
            if (targetView.getTop() > (scaledTargetHeight - originHeight) / 2) {
                targetView.offsetTopAndBottom(-(int) (targetView.getTop() - (scaledTargetHeight - originHeight) / 2));
            }
            if (targetView.getBottom() < originHeight - (scaledTargetHeight - originHeight) / 2) {
                targetView.offsetTopAndBottom(-(int) (targetView.getBottom() - originHeight + (scaledTargetHeight - originHeight) / 2));
            }

            targetView.setScaleX(currentScale);
            targetView.setScaleY(currentScale);
        }


        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Snapshot the scale so that onScale multiplies from it; isScale blocks panning during
            // the pinch.
            baseScale = currentScale;
            isScale = true;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            isScale = false;
        }
    }

    class TextureViewGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming ACTION_DOWN makes the layout receive the rest of the gesture.
            return true;
        }


        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // While the guide is attached, a tap only dismisses it; otherwise the tap is passed on
            // as a normal click.
            if (guideView != null && guideView.getParent() != null) {
                ((ViewGroup) guideView.getParent()).removeView(guideView);
            } else {
                performClick();
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (targetView == null || !enable || isScale) {
                return false;
            }
            float scaledTargetWidth = currentScale * originWidth;
            float scaledTargetHeight = currentScale * originHeight;
            // distanceX/Y are the previous position minus the current one, so subtracting gives
            // the proposed new edges. Each axis moves only if both of its edges stay within the
            // scaled margin. At scale 1 the margin is 0, so a view sized like the layout cannot
            // move.
            float targetLeft = targetView.getLeft() - distanceX;
            float targetRight = targetView.getRight() - distanceX;
            float targetTop = targetView.getTop() - distanceY;
            float targetBottom = targetView.getBottom() - distanceY;

            if (targetLeft <= (scaledTargetWidth - originWidth) / 2 && targetRight >= originWidth - (scaledTargetWidth - originWidth) / 2) {
                targetView.offsetLeftAndRight(-(int) distanceX);
            }
            if (targetTop <= (scaledTargetHeight - originHeight) / 2 && targetBottom >= originHeight - (scaledTargetHeight - originHeight) / 2) {
                targetView.offsetTopAndBottom(-(int) distanceY);
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    private void fixScaleFactor() {
        // Example: a pinch that computes 0.6 snaps to 1, and one that computes 5 snaps to 4.
        currentScale = Math.min(currentScale, 4);
        currentScale = Math.max(currentScale, 1);
    }
}
