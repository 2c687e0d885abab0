/*
 * Draws a round joystick whose knob follows the finger inside a circular base, springs back to the
 * centre on release, and reports which of eight 45° sectors is being pushed. Touches reach
 * onTouchEvent, which feeds ViewDragHelper and then RockerEdgeHelper.processTouchEvent. The helper
 * stores the touch angle and a target point kept inside the base, and the drag callback's clamp
 * methods put the knob centre on that point. Each draw pass runs computeScroll, which classifies
 * the sector, reports a change at once, restarts a repeating one-second lock callback and drives
 * the slide back. onDraw paints the base, the rotated drag highlight and four arrows from the same
 * shared helper state.
 */
package com.talririo.smartcall.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.customview.widget.ViewDragHelper;

import com.talririo.jiafeigou.R;

/**
 * 可回弹摇杆
 *
 * <pre>
 *  方位角示意图
 *
 *                      270°
 *                       |
 *                       |
 *                       |
 *        180°  <------- O ---------> 0° (360°)
 *                       |
 *                       |
 *                       |
 *                      90°
 * </pre>
 */
public class RockerControllerView extends FrameLayout {
    /**
     * Angles arrive as whole degrees from 0 to 359, measured clockwise from the right because
     * screen y grows downward. edge is one of the RockerEdgeHelper values, where diagonals are two
     * flags OR-ed together. onRockerEdgeChanged also fires with edge 0 when the knob comes back
     * near the centre or is released.
     */
    public interface OnEdgeChangeCallback {
        /**
         * 摇杆在不同方位角时的回调
         * <pre>
         *  |   Angle(°)         |          Desc         |
         *  |         0~22.5     |__        RIGHT      __|
         *  |         22.5~67.5  |__      RIGHT_BOTTOM __|
         *  |         67.5~112.5 |__        BOTTOM     __|
         *  |         112.5~157.5|__       LEFT_BOTTOM __|
         *  |         157.5~202.5|__        LEFT       __|
         *  |         202.5~247.5|__       LEFT_TOP    __|
         *  |         247.5~292.5|__         TOP       __|
         *  |         292.5~337.5|__      RIGHT_TOP    __|
         *  |         337.5~360  |__        RIGHT      __|
         *
         * </pre>
         * @param angle 角度
         * @param edge  方位（上，下，左，右......）
         */
        void onRockerEdgeChanged(float angle, int edge);

        /**
         * @param angle 角度
         * @param edge  方位
         */
        void onRockerEdgeLocked(float angle, int edge);

        /**
         * 摇杆被释放
         */
        void onRockerEnd();
    }

    /**
     * Moves mRockerView during drags and the return slide; RockerDragHelperCallback decides every
     * position it may take.
     */
    private ViewDragHelper mDragHelper;
    /**
     * May be null; every use checks before calling.
     */
    private OnEdgeChangeCallback callback;


    /**
     * 摇杆是否可操作
     */
    private boolean mRockerBarEnabled = false;

    /**
     * 摇杆圆形背景
     */
    private RockerView mRockerView;

    /**
     * Plain child view painted with the knob background; its laid-out side is mRockerBarSize plus
     * twice mRockerBarShadowSize, while only mRockerBarSize is used as the knob radius when
     * keeping it inside the base.
     */
    private static class RockerView extends View {
        /**
         * 摇杆大小(px)
         */
        int mRockerBarSize;
        /**
         * 摇杆阴影大小(px)
         */
        int mRockerBarShadowSize;

        public RockerView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }
    }

    /**
     * 摇杆边界绘制相关
     */
    private RockerEdgeHelper mRockerEdgeHelper;

    /**
     * Holds the state shared between touch handling, sector detection, the lock timer and drawing;
     * being an inner class, it reads the outer view's size, drag helper and callback directly.
     */
    private class RockerEdgeHelper {
        static final String TAG = "RockerEdgeHelper";

        // 边框无遮挡
        static final int EDGE_SLIDE_NONE = 0;
        // 左
        static final int EDGE_SLIDE_LEFT = 1;
        // 右
        static final int EDGE_SLIDE_RIGHT = 2;
        // 上
        static final int EDGE_SLIDE_TOP = 4;
        // 左上
        static final int EDGE_SLIDE_LEFT_TOP = EDGE_SLIDE_LEFT | EDGE_SLIDE_TOP;
        // 右上
        static final int EDGE_SLIDE_RIGHT_TOP = EDGE_SLIDE_RIGHT | EDGE_SLIDE_TOP;
        // 下
        static final int EDGE_SLIDE_BOTTOM = 8;
        // 左下
        static final int EDGE_SLIDE_LEFT_BOTTOM = EDGE_SLIDE_LEFT | EDGE_SLIDE_BOTTOM;
        // 右下
        static final int EDGE_SLIDE_RIGHT_BOTTOM = EDGE_SLIDE_RIGHT | EDGE_SLIDE_BOTTOM;
        // 边框锁刷新时间 ms
        static final int EDGE_LOCKER_DELAY_TIME = 1000;
        // Rocker 边框区域范围
        static final float BORDER_RIGHT_TOP_L = 337.5f;
        /**
         * With 337.5 these eight values split the circle into 45° sectors offset by 22.5°, so each
         * axis lies in the middle of its sector; calcRockerEdgePosition uses them as ranges whose
         * lower bound is inclusive.
         */
        static final float BORDER_RIGHT_TOP_H = 292.5f;
        static final float BORDER_LEFT_TOP_L = 202.5f;
        static final float BORDER_LEFT_TOP_H = 247.5f;
        static final float BORDER_LEFT_BOTTOM_L = 112.5f;
        static final float BORDER_LEFT_BOTTOM_H = 157.5f;
        static final float BORDER_RIGHT_BOTTOM_L = 67.5f;
        static final float BORDER_RIGHT_BOTTOM_H = 22.5f;

        private Drawable mRockerEdgeNormalDrawable;

        int mRockerEdgeBackgroundNormal;

        private Drawable mRockerEdgeDraggedDrawable;

        int mRockerEdgeBackgroundDragged;

        private Path mRockerEdgeArrowsPath = new Path();

        Drawable mRockerDisabledCoverDrawable;

        int mRockerDisabledCover;

        int mRockerEdgeArrowRadius;

        int mRockerEdgeArrowMargin;

        private RectF mRockerEdgeEffectRect = new RectF();

        /**
         * Sector chosen by the latest calcRockerEdgePosition; read by drawing, the lock runnable
         * and the callback arguments.
         */
        int mLastEdgeSlide = EDGE_SLIDE_NONE;

        /**
         * Angle of the last touch point around the base centre, not of the knob itself, so it
         * still updates when the knob is held at the rim.
         */
        float mLastRockerAngle = 0;

        /**
         * Where the knob centre should be, in this view's coordinates; written by
         * processTouchEvent and read by both clamp methods.
         */
        Point mRockerEdgePointer = new Point();

        /**
         * True from ACTION_DOWN until release; while false, calcRockerEdgePosition always yields
         * EDGE_SLIDE_NONE.
         */
        boolean mIsDragging = false;

        boolean mHasCaptured = false;

        boolean mIsEdgeLocked = false;

        /**
         * Fires EDGE_LOCKER_DELAY_TIME after the last sector change and keeps reposting itself
         * every second while a sector is held. For example, holding at the top gives
         * onRockerEdgeLocked(270, 4) once a second. The chain ends on the first run that finds
         * EDGE_SLIDE_NONE.
         */
        Runnable mEdgeLockerRunnable = new Runnable() {
            @Override
            public void run() {
                mIsEdgeLocked = mLastEdgeSlide != EDGE_SLIDE_NONE;
                removeCallbacks(this);
                if (mIsEdgeLocked) {
                    if (callback != null) {
                        callback.onRockerEdgeLocked(mLastRockerAngle, mLastEdgeSlide);
                    }
                    postDelayed(this, EDGE_LOCKER_DELAY_TIME);
                }
            }
        };
        private Paint mRockerEdgeArrowPaint = new Paint();
        OverScroller mScroller;

        /**
         * 摇杆默认边缘
         */
        RockerEdgeHelper(Context context) {
            mRockerEdgeArrowPaint.setColor(Color.WHITE);
            mRockerEdgeArrowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mRockerEdgeArrowPaint.setAntiAlias(true);
            mScroller = new OverScroller(context);

        }

        /**
         * 拖拽背景
         *
         * @param res 拖拽背景图
         */
        void setRockerEdgeBackgroundDragged(int res) {
            // The constructor calls this and the two sibling setters before any draw;
            // drawRockerBackground uses these drawables without a null check.
            mRockerEdgeBackgroundDragged = res;
            mRockerEdgeDraggedDrawable = getResources().getDrawable(mRockerEdgeBackgroundDragged);
        }

        /**
         * 非拖拽为背景图片
         *
         * @param res 非拖拽背景图
         */
        void setRockerEdgeBackgroundNormal(int res) {
            mRockerEdgeBackgroundNormal = res;
            mRockerEdgeNormalDrawable = getResources().getDrawable(mRockerEdgeBackgroundNormal);
        }

        /**
         * 摇杆禁用前景覆盖图
         *
         * @param res 前景覆盖图
         */
        void setRockerDisabledCover(int res) {
            mRockerDisabledCover = res;
            mRockerDisabledCoverDrawable = getResources().getDrawable(mRockerDisabledCover);
        }

        /**
         * 接受来自{@link View#onTouchEvent(MotionEvent)} 的事件
         * 计算摇杆边缘的方位坐标
         * @param ev see {@link MotionEvent}
         */
        void processTouchEvent(MotionEvent ev) {
            final int action = ev.getAction();
            // The width serves as diameter and as both centre coordinates, so the geometry assumes
            // a square view.
            final int diameter = getMeasuredWidth();
            final int barRadius = mRockerView.mRockerBarSize / 2;
            final int rockerRadius = mRockerView.getMeasuredWidth() / 2;
            final int eventX = (int) ev.getX();
            final int eventY = (int) ev.getY();
            // Left and top that centre the knob, used for both axes. For example, width 400 and
            // knob 66 give 200 − 33 = 167.
            final int rockerPosX = diameter / 2 - rockerRadius;

            // 边框半径
            int halfSize = diameter / 2;
            final int centerX = diameter / 2;
            final int centerY = diameter / 2;

            // acos of the x offset over the distance gives 0..π. Touch (cx+30, cy−30): r ≈ 42.4
            // and acos(0.707) = π/4, which the next step negates to −π/4 and so 315°. At the exact
            // centre, r is 0, the ratio is NaN and Math.round turns it into angle 0.
            double r = Math.sqrt(Math.pow(eventX - centerX, 2) + Math.pow(eventY - centerY, 2));
            double colongrad;
            colongrad = Math.acos((eventX - centerX) / r);
            // 用触摸点（dx,dy）到底盘中心（centerX,centerY）的角度按规律弧度<=>角度
            double confirmStartRadian = (eventY < centerY ? -1 * colongrad : colongrad);
            mLastRockerAngle = radian2Angle(confirmStartRadian);
            // The knob stays put only while its whole bar fits inside the base. Otherwise it is
            // projected onto the circle of radius halfSize − barRadius along the touch direction.
            // With width 400 and bar 46, a touch 250 px out puts the knob centre 177 px out.
            if (r + barRadius <= centerX) {
                mRockerEdgePointer.set((int) (eventX), (int) (eventY));
            } else {
                // 超出边框时限制在边框内
                mRockerEdgePointer.set(
                        (int) (centerX + (halfSize - barRadius) * Math.cos(confirmStartRadian)),
                        (int) (centerY + (halfSize - barRadius) * Math.sin(confirmStartRadian)));
            }

            // A new press starts dragging, which enables sector detection.
            if (action == MotionEvent.ACTION_DOWN) {
                mHasCaptured = false;
                mIsDragging = true;
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || !mRockerBarEnabled) {
                mIsDragging = false;
                mDragHelper.smoothSlideViewTo(
                        mRockerView, rockerPosX, rockerPosX
                );
            }

            final boolean isTouchUnderRocker = mDragHelper.isViewUnder(
                    mRockerView, (int) eventX, (int) eventY
            );

            // Pressing the base away from the knob captures it anyway and jumps its centre to the
            // clamped point computed just above. Later moves are positioned by the clamp
            // callbacks.
            if (!isTouchUnderRocker && action == MotionEvent.ACTION_DOWN) {
                // 触摸点不在摇杆上时，直接捕获摇杆并移到触摸位置
                mDragHelper.captureChildView(mRockerView, ev.getPointerId(0));
                mRockerView.offsetLeftAndRight(clampRockerPositionX() - mRockerView.getLeft());
                mRockerView.offsetTopAndBottom(clampRockerPositionY() - mRockerView.getTop());
            }
            // The redraw runs computeScroll, which is where sector detection and callbacks happen.
            RockerControllerView.this.postInvalidate();
        }

        /**
         * Rounds to whole degrees and maps negatives up by 360. For example, −π/4 gives −45 and
         * then 315, and −π gives −180 and then 180.
         */
        private float radian2Angle(double radian) {
            int ratio = (int) 180;
            double angle =  Math.round(radian / Math.PI * ratio);
            angle = (angle >= 0 ? angle : 360 + angle);
            return (float) angle;
        }

        /**
         * 绘制摇杆边框背景及四个方向箭头
         *
         * @param canvas 画布
         */
        void drawRockerBackground(Canvas canvas) {

            final int aWidth = getMeasuredWidth();
            final int halfWidth = aWidth / 2;

            // 按正方形绘制
            if (mLastEdgeSlide != EDGE_SLIDE_NONE) {
                // 绘制摇杆拖拽背景
                mRockerEdgeEffectRect.set(0, 0, aWidth, aWidth);
                mRockerEdgeDraggedDrawable.setBounds(0, 0, aWidth, aWidth);
                int lowerSC = canvas.save();
                // Turns the dragged background about the centre so it follows the touch angle; the
                // extra 360 keeps the value positive.
                canvas.rotate(360 + mLastRockerAngle + 50, halfWidth, halfWidth);
                mRockerEdgeDraggedDrawable.draw(canvas);
                canvas.restoreToCount(lowerSC);
            } else {
                // 绘制摇杆非拖拽背景
                mRockerEdgeNormalDrawable.setBounds(0, 0, aWidth, aWidth);
                mRockerEdgeNormalDrawable.draw(canvas);
            }

            // 绘制方向箭头
            mRockerEdgeArrowsPath.reset();
            // 箭头边距与大小
            int deltaX = mRockerEdgeArrowMargin;
            // Each arrow is a triangle whose tip sits mRockerEdgeArrowMargin in from one edge,
            // with its base mRockerEdgeArrowRadius further in. With margin 30, radius 20 and width
            // 400, the left one is (30,200), (50,180), (50,220).
            int deltaY = mRockerEdgeArrowMargin;
            int m = mRockerEdgeArrowRadius;
            int n = mRockerEdgeArrowRadius;

            // 左
            mRockerEdgeArrowsPath.moveTo(deltaX, halfWidth);
            mRockerEdgeArrowsPath.lineTo(deltaX + n, halfWidth - m);
            mRockerEdgeArrowsPath.lineTo(deltaX + m, halfWidth + n);
            mRockerEdgeArrowsPath.close();

            // 上
            mRockerEdgeArrowsPath.moveTo(halfWidth, deltaY);
            mRockerEdgeArrowsPath.lineTo(halfWidth + m, deltaY + n);
            mRockerEdgeArrowsPath.lineTo(halfWidth - m, deltaY + n);
            mRockerEdgeArrowsPath.close();

            // 右
            mRockerEdgeArrowsPath.moveTo(aWidth - deltaX, halfWidth);
            mRockerEdgeArrowsPath.lineTo(aWidth - deltaX - n, halfWidth + m);
            mRockerEdgeArrowsPath.lineTo(aWidth - deltaX - m, halfWidth - n);
            mRockerEdgeArrowsPath.close();
            // 下
            mRockerEdgeArrowsPath.moveTo(halfWidth, aWidth - deltaY);
            // deltaX and deltaY hold the same margin, so using deltaX here matches the other
            // sides.
            mRockerEdgeArrowsPath.lineTo(halfWidth - m, aWidth - deltaX - n);
            mRockerEdgeArrowsPath.lineTo(halfWidth + m, aWidth - deltaX - n);
            mRockerEdgeArrowsPath.close();

            canvas.drawPath(mRockerEdgeArrowsPath, mRockerEdgeArrowPaint);
        }

        /**
         * 摇杆位置 X
         */
        int clampRockerPositionX() {
            // Turns the stored knob centre into a left edge by subtracting half the knob width;
            // the top follows the same way below.
            return mRockerEdgePointer.x - RockerControllerView.this.mRockerView.getMeasuredWidth() / 2;
        }

        /**
         * 摇杆位置 Y
         */
        int clampRockerPositionY() {
            return mRockerEdgePointer.y - RockerControllerView.this.mRockerView.getMeasuredHeight() / 2;
        }

        /**
         * 动态计算边缘碰撞范围，返回边缘方位是否发生变化
         */
        boolean calcRockerEdgePosition() {
            final int aWidth = getMeasuredWidth();
            // 边框圆形的半径
            final int centerX = aWidth / 2;
            // 相对边框中心位置更新
            final int rockerWidth = RockerControllerView.this.mRockerView.getMeasuredWidth() / 2;
            // Despite the names, these are the knob's current centre y and x, read from its layout
            // after ViewDragHelper moved it.
            final int rockerTop = RockerControllerView.this.mRockerView.getTop() + rockerWidth;
            final int rockerLeft = RockerControllerView.this.mRockerView.getLeft() + rockerWidth;

            // 动态边缘计算
            int curEdgeSlide = EDGE_SLIDE_NONE;
            int lastEdgeSlide = mLastEdgeSlide;
            double rockerset = Math.pow(rockerLeft - (aWidth / 2), 2) + Math.pow(rockerTop - (aWidth / 2), 2);
            double distanceToCenter = Math.sqrt(rockerset);
            // A sector only registers once the knob centre is at least a quarter of the width from
            // the middle. Width 400 gives a threshold of 100 px.
            double radius = centerX / 2;

            if (mIsDragging && !(distanceToCenter < radius)) {

                float mRockerAngle = mLastRockerAngle;
                // Keeps the previous sector as a fallback, though the eight ranges below cover
                // 0..359.
                curEdgeSlide = lastEdgeSlide;

                if (mRockerAngle >= BORDER_LEFT_BOTTOM_H && mRockerAngle < BORDER_LEFT_TOP_L) {
                    curEdgeSlide = EDGE_SLIDE_LEFT;
                } else if (mRockerAngle >= BORDER_LEFT_TOP_H && mRockerAngle < BORDER_RIGHT_TOP_H) {
                    curEdgeSlide = EDGE_SLIDE_TOP;
                } else if (mRockerAngle >= BORDER_RIGHT_TOP_L || mRockerAngle < BORDER_RIGHT_BOTTOM_H) {
                    curEdgeSlide = EDGE_SLIDE_RIGHT;
                } else if (mRockerAngle >= BORDER_RIGHT_BOTTOM_L && mRockerAngle < BORDER_LEFT_BOTTOM_L) {
                    curEdgeSlide = EDGE_SLIDE_BOTTOM;
                } else if (mRockerAngle >= BORDER_LEFT_TOP_L && mRockerAngle < BORDER_LEFT_TOP_H) {
                    curEdgeSlide = EDGE_SLIDE_LEFT_TOP;
                } else if (mRockerAngle >= BORDER_RIGHT_TOP_H && mRockerAngle < BORDER_RIGHT_TOP_L) {
                    curEdgeSlide = EDGE_SLIDE_RIGHT_TOP;
                } else if (mRockerAngle >= BORDER_RIGHT_BOTTOM_H && mRockerAngle < BORDER_RIGHT_BOTTOM_L) {
                    curEdgeSlide = EDGE_SLIDE_RIGHT_BOTTOM;
                } else if (mRockerAngle >= BORDER_LEFT_BOTTOM_L && mRockerAngle < BORDER_LEFT_BOTTOM_H) {
                    curEdgeSlide = EDGE_SLIDE_LEFT_BOTTOM;
                }
            }

            // Reports whether the sector differs from the last pass; computeScroll uses this to
            // fire callbacks and restart the lock timer.
            boolean isRockerEdgeSlideChanged = mLastEdgeSlide != curEdgeSlide;
            mLastEdgeSlide = curEdgeSlide;

            return isRockerEdgeSlideChanged;
        }

        /**
         * 启用边缘锁，定时回调当前锁定的方位.
         * @param enable 是否重新启动边缘锁
         */
        void enableEdgeLocker(boolean enable) {
            // Passing false does nothing, so a pending lock run continues and stops on its own
            // once no sector is held.
            if (enable) {
                RockerControllerView.this.removeCallbacks(mEdgeLockerRunnable);
                RockerControllerView.this.postDelayed(mEdgeLockerRunnable, EDGE_LOCKER_DELAY_TIME);
            }
        }

    }

    private class RockerDragHelperCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only the knob may be dragged; other children are never captured.
            return child == mRockerView;
        }

        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            if (capturedChild == mRockerView) {
                mRockerView.setPressed(true);
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // Ends the pressed state and tells the listener the knob was let go. The slide back
            // and the final edge-0 change follow through computeScroll.
            if (releasedChild == mRockerView) {
                mRockerView.setPressed(false);
                if (callback != null) {
                    callback.onRockerEnd();
                }
            }
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Ignores the proposed left and dx, so the knob always lands on the clamped point
            // rather than following raw finger movement.
            return (child == mRockerView) ? mRockerEdgeHelper.clampRockerPositionX() : 0;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return (child == mRockerView) ? mRockerEdgeHelper.clampRockerPositionY() : 0;
        }
    }

    public RockerControllerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        mRockerEdgeHelper = new RockerEdgeHelper(context);
        // Sensitivity 1.0 keeps ViewDragHelper's default touch slop.
        mDragHelper = ViewDragHelper.create(this, 1.0f, new RockerDragHelperCallback());

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RockerControllerView);
        // Attributes are read by fixed index; the fallbacks are raw pixels, such as a 46 px bar
        // with a 10 px shadow.
        int mRockerBarSize = typedArray.getDimensionPixelSize(2, 46);
        int mRockerBarShadowSize = typedArray.getDimensionPixelSize(1, 10);
        int mRockerControllerBackground = typedArray.getResourceId(0, R.drawable.rocker_default);

        int horizontalBackground = typedArray.getResourceId(7, R.drawable.horizontal_default);
        int horizontalBackgroundEnable = typedArray.getResourceId(6, R.drawable.horizontal_press);

        int rockerEdgeArrowRadius = typedArray.getDimensionPixelSize(5, 20);
        int rockerEdgeArrowMargin = typedArray.getDimensionPixelOffset(4, 30);

        int rockerDisabledCover = typedArray.getResourceId(3, R.drawable.rocker_disabled);

        typedArray.recycle();

        mRockerView = new RockerView(context, null);
        mRockerView.setBackgroundResource(mRockerControllerBackground);
        mRockerView.mRockerBarSize = mRockerBarSize;
        mRockerView.mRockerBarShadowSize = mRockerBarShadowSize;

        mRockerEdgeHelper.mRockerEdgeArrowRadius = rockerEdgeArrowRadius;
        mRockerEdgeHelper.mRockerEdgeArrowMargin = rockerEdgeArrowMargin;
        mRockerEdgeHelper.setRockerEdgeBackgroundDragged(horizontalBackgroundEnable);
        mRockerEdgeHelper.setRockerEdgeBackgroundNormal(horizontalBackground);
        mRockerEdgeHelper.setRockerDisabledCover(rockerDisabledCover);

        // A knob of 46 + 2 × 10 = 66 px square with the defaults, placed at the centre by gravity.
        LayoutParams rockerLayoutParams = new LayoutParams(
                mRockerBarSize + (mRockerBarShadowSize * 2),
                mRockerBarSize + (mRockerBarShadowSize * 2));
        rockerLayoutParams.gravity = Gravity.CENTER;
        this.addView(mRockerView, rockerLayoutParams);
        // ViewGroups skip onDraw unless this is cleared, and the base is painted in onDraw.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A disabled joystick never takes touches from its children.
        final boolean shouldIntercept = mRockerBarEnabled && mDragHelper.shouldInterceptTouchEvent(ev);

        return shouldIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // The drag helper runs first, so on a move its clamp callbacks read the point stored from
        // the previous event. The edge helper then stores the new point and angle.
        if (mRockerBarEnabled) {
            mDragHelper.processTouchEvent(ev);
            // 计算边界碰撞范围
            // 边界区域变化检测
            mRockerEdgeHelper.processTouchEvent(ev);
        } else if (mRockerEdgeHelper.mIsDragging) {
            // 禁用时结束进行中的拖拽并复位摇杆
            mRockerEdgeHelper.processTouchEvent(ev);
        }

        // Returning false while disabled lets the touch fall through to parents.
        return mRockerBarEnabled;
    }

    @Override
    public void computeScroll() {
        boolean isRockerEdgeSlideChanged = false;
        // 边框变化计算范围及方位
        isRockerEdgeSlideChanged = mRockerEdgeHelper.calcRockerEdgePosition();

        // On a change, the listener hears at once and the lock timer restarts, so the first lock
        // report comes one second after the last change.
        if (isRockerEdgeSlideChanged) {
            // 边缘划分区域发生变化时立即回调
            if (callback != null) {
                callback.onRockerEdgeChanged(mRockerEdgeHelper.mLastRockerAngle, mRockerEdgeHelper.mLastEdgeSlide);
            }
        }

        // 边缘划分区域发生变化时，重新启动锁边间隔回调
        mRockerEdgeHelper.enableEdgeLocker(isRockerEdgeSlideChanged);

        // 边缘区域未发生变化时，由系统执行的复位操作
        if (!isRockerEdgeSlideChanged && mDragHelper.continueSettling(true)) {
            // continueSettling(true) stays true while the slide back is running, and invalidating
            // keeps calling computeScroll until the knob rests.
            invalidate();
        } else if (isRockerEdgeSlideChanged) {
            // 边缘区域发生变应立即重绘
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制摇杆边缘效果
        mRockerEdgeHelper.drawRockerBackground(canvas);
        if (!mRockerBarEnabled) {
            final int aWidth = getMeasuredWidth();
            mRockerEdgeHelper.mRockerDisabledCoverDrawable.setBounds(0, 0, aWidth, aWidth);
            mRockerEdgeHelper.mRockerDisabledCoverDrawable.draw(canvas);
        }
    }

    /**
     * 摇杆是否可以触摸控制
     *
     * @param enabled true 允许操作 false 不允许操作
     */
    public void setRockerBarEnabled(boolean enabled) {
        // Only gates future touch handling and redraws; it does not move the knob.
        mRockerBarEnabled = enabled;
        postInvalidate();
    }

    /**
     * 边缘区域回调
     *
     * @param callback 边缘方位变化回调
     */
    public void setRockerEdgeCallback(OnEdgeChangeCallback callback) {
        // Replaces any earlier listener; null stops all reports.
        this.callback = callback;
        postInvalidate();
    }


}
