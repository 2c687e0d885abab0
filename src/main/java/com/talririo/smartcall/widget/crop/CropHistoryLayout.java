/*
 * Hosts one or more Shaper children as movable, resizable selection boxes over an area. A touch
 * that lands within a fixed radius of the current Shaper's left or right edge resizes its inner
 * view through handleExpand and layoutChild; any other touch is passed to a ViewDragHelper that
 * moves the whole Shaper inside the padding. The shapper field is shared by all these paths and is
 * re-chosen by hit testing on every touch, so the box last touched is the one edited. Results are
 * written back as margins and size in the layout params so later layout passes keep them;
 * getMotionArea reports each box as fractions of this layout's measured size.
 */
package com.talririo.smartcall.widget.crop;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.customview.widget.ViewDragHelper;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.entity.msg.dp.RectF;

import java.util.ArrayList;
import java.util.List;

public class CropHistoryLayout extends FrameLayout {
    private static final String TAG = "CropLayout";
    /**
     * Bounds from the most recent successful resize, in this layout's coordinates; resetShapper
     * reuses top and bottom for its vertical extent, so before any resize both are 0.
     */
    private int left = 0, top = 0, right = 0, bottom = 0;
    /**
     * Edge grabbed on ACTION_DOWN, LEFT_EDGE or RIGHT_EDGE; -1 means the gesture is not a resize
     * and belongs to the drag helper.
     */
    private int currentCorner = -1;
    /**
     * X of the previous MOVE in a resize gesture; -1 makes the first MOVE only record a position
     * without resizing.
     */
    private float preTouchX = -1;

    {
        left = 0;
        right = 0;
        top = 0;
        bottom = 0;
    }

    private ViewDragHelper dragHelper;
    /**
     * Hit distance in pixels around an edge that starts a resize, set to 20 dp in init.
     */
    private float mCornerRadius;
    /**
     * True only between a DOWN that hit an edge and the following UP or CANCEL.
     */
    private boolean canBeExpand = false;
    public static final int LEFT_EDGE = 4;
    public static final int RIGHT_EDGE = 6;
    private Shaper shapper;
    private SizeUpdateListener sizeUpdateListener;

    public CropHistoryLayout(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public CropHistoryLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CropHistoryLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 最大宽度 :单位 dp
     */
    private int shapperMaxWidth = -1;
    private int shapperWidth = 0;
    /**
     * Upper bound on this layout's height in pixels, read from the styleable; 0 means no bound.
     */
    private int maxHeight = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int myheightMeasureSpec = heightMeasureSpec;
        // Height becomes min(maxHeight, spec size) with EXACTLY mode, e.g. spec 800 and maxHeight
        // 600 give exactly 600; the width spec is passed through untouched.
        if (maxHeight != 0) {
            int heightSize = MeasureSpec.getSize(myheightMeasureSpec);
            heightSize = maxHeight <= heightSize ? maxHeight : heightSize;
            myheightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, myheightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Requires the child at index 1 to be a Shaper or the cast throws; with fewer than two
        // children shapper stays null until a touch hit-tests one.
        shapper = (Shaper) getChildAt(1);
    }

    private int dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest, e.g. 20 dp at density 2.0 gives 40.5,
        // truncated to 40; system metrics are used, not the context's.
        return (int) ((dp * density) + 0.5f);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CropHistoryLayout);
            // Attribute index 0 of the CropHistoryLayout styleable is taken as the maximum height
            // in pixels, defaulting to 0 (unbounded).
            maxHeight = array.getDimensionPixelSize(0, 0);
            array.recycle();
        }
        ViewConfiguration.get(getContext());
        mCornerRadius = dp2px(20);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only Shaper children can be dragged, and capturing one also makes it the current
                // shapper for later resizes.
                if (child instanceof Shaper) {
                    shapper = (Shaper) child;
                    return true;
                }
                return false;
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                LayoutParams lp = (LayoutParams) releasedChild.getLayoutParams();
                // Turning the released position into top-left margins with no gravity keeps the
                // box where it was dropped when the parent lays out again instead of snapping back
                // to its gravity.
                lp.gravity = Gravity.NO_GRAVITY;
                lp.setMargins(releasedChild.getLeft(), releasedChild.getTop(), 0, 0);
                releasedChild.setLayoutParams(lp);
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                final int leftBound = getPaddingLeft();
                // Bounds come from the inner view of the current Shaper, not the dragged child;
                // since Math.min is applied last, the right bound wins if it is below the padding.
                final int rightBound = getWidth() - getChildView().getWidth();
                return Math.min(Math.max(left, leftBound), rightBound);
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                final int topBound = getPaddingTop();
                // The inner view's bottom padding is also subtracted, so the box stops that far
                // above this layout's bottom.
                final int bottomBound = getHeight() - getChildView().getHeight() - getChildView().getPaddingBottom();
                return Math.min(Math.max(top, topBound), bottomBound);
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                // A positive drag range lets ViewDragHelper capture horizontal drags even when the
                // touched child consumes touches itself.
                return 1000;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float rawX = event.getX();
        final float rawY = event.getY();
        ensureShapper(rawX, rawY);
        // A resize takes priority; only when handleExpand declines does the event reach the drag
        // helper, and returning true keeps the rest of the gesture coming here.
        if (shapper != null && handleExpand(rawX, rawY, event))
            return true;
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final float rawX = event.getX();
        final float rawY = event.getY();
        ensureShapper(rawX, rawY);
        // Intercepting near an edge ensures the resize gesture is seen by onTouchEvent even when a
        // child would otherwise consume it.
        return inCorner(rawX, rawY) != -1 || dragHelper.shouldInterceptTouchEvent(event);
    }

    private synchronized int inCorner(float x, float y) {
        ensureShapper(x, y);
        if (shapper == null) return -1;
        // The rectangle obtained here has its fields overwritten with the inner view's bounds
        // before the distance tests.
        RectF controlArea = shapper.getCornerRects();
        controlArea.left = shapper.getShaper().getLeft();
        controlArea.top = shapper.getShaper().getTop();
        controlArea.right = shapper.getShaper().getRight();
        controlArea.bottom = shapper.getShaper().getBottom();
        float left = Math.abs(x - controlArea.left);
        float right = Math.abs(x - controlArea.right);
        float top = Math.abs(y - controlArea.top);
        float bottom = Math.abs(y - controlArea.bottom);
        // Each test measures distance to an edge line only, so a touch within the radius
        // horizontally counts even outside the vertical span; left is checked before right, so on
        // a box narrower than twice the radius the left edge wins. Example: radius 40, left 100, x
        // 130 gives distance 30 and LEFT_EDGE.
        if (left < mCornerRadius && top < mCornerRadius) {
            Log.d(TAG, " left edge");
            return LEFT_EDGE;
        }
        if (right < mCornerRadius && top < mCornerRadius) {
            Log.d(TAG, RIGHT_EDGE + "  right edge");
            return RIGHT_EDGE;
        }
        if (right < mCornerRadius && bottom < mCornerRadius) {
            Log.d(TAG, RIGHT_EDGE + "  right edge");
            return RIGHT_EDGE;
        }
        if (left < mCornerRadius && bottom < mCornerRadius) {
            Log.d(TAG, LEFT_EDGE + "  left edge");
            return LEFT_EDGE;
        }
        if (left < mCornerRadius) {
            Log.d(TAG, LEFT_EDGE + "  left edge");
            return LEFT_EDGE;
        }
        // Top and bottom hits are logged but return -1, so only horizontal resizing is ever
        // started.
        if (top < mCornerRadius) {
            Log.d(TAG, 5 + "  " + "top edge");
            return -1;
        }
        if (right < mCornerRadius) {
            Log.d(TAG, RIGHT_EDGE + "  right edge");
            return RIGHT_EDGE;
        }
        if (bottom < mCornerRadius) {
            Log.d(TAG, 7 + "  bottom edge");
            return -1;
        }
        return -1;
    }

    private void setCanBeExpand(boolean can) {
        canBeExpand = can;
    }

    public void setShapperMaxWidth(int shapperMaxWidth) {
        this.shapperMaxWidth = shapperMaxWidth;
    }

    private boolean handleExpand(float rawX, float rawY, MotionEvent event) {
        final int action = event.getActionMasked();
        // 只要按下操作就理论上说是可以操作的
        if (action == MotionEvent.ACTION_DOWN) {
            currentCorner = -1;
            currentCorner = inCorner(rawX, rawY);
            //只有在角落上才能进入扩展模式
            if (currentCorner == -1)
                return false;
            else
                setCanBeExpand(true);
        }
        if (currentCorner == -1)
            return false;
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // currentCorner is kept after UP or CANCEL, but canBeExpand is cleared, and
                // returning false also lets the drag helper see the release.
                setCanBeExpand(false);
                preTouchX = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (canBeExpand) {
                    rawX = event.getX();
                    rawY = event.getY();
                    // The first MOVE only records a position, so the box never jumps on the first
                    // event of a resize.
                    if (preTouchX != -1) {
                        Log.d(TAG, "rawX:" + rawX + ",rawY:" + rawY);
                        layoutChild(currentCorner, rawX, rawY);
                    }
                    preTouchX = rawX;
                    return true;
                } else
                    return false;
        }
        return false;
    }

    private void layoutChild(int index, float rawX, float rawY) {
        View child = getChildView();
        if (child == null) return;
        int childMinimumWidth = child.getMinimumWidth();
        int childMinimumHeight = child.getMinimumHeight();
        int originLeft = child.getLeft();
        int originTop = child.getTop();
        int originRight = child.getRight();
        int originBottom = child.getBottom();
        synchronized (this) {
            // Indices 0 to 3 are corners and 5 and 7 are top and bottom, but inCorner only ever
            // yields 4 or 6, so only those two branches run from touch.
            if (index == 0) {
                left = (int) Math.min(Math.max(0, rawX), originRight - childMinimumWidth);
                top = (int) Math.min(Math.max(0, rawY), originBottom - childMinimumHeight);
                right = originRight;
                bottom = originBottom;
            } else if (index == 1) {
                left = originLeft;
                top = (int) Math.min(Math.max(0, rawY), originBottom - childMinimumHeight);

                right = (int) Math.max(Math.min(getRight(), rawX), originLeft + childMinimumWidth);
                bottom = originBottom;

            } else if (index == 2) {
                left = originLeft;
                top = originTop;

                right = (int) Math.max(Math.min(getRight(), rawX), originLeft + childMinimumWidth);
                bottom = (int) Math.max(Math.min(getBottom(), rawY), originTop + childMinimumHeight);
            } else if (index == 3) {
                left = (int) Math.min(Math.max(0, rawX), originRight - childMinimumWidth);
                top = originTop;
                right = originRight;

                bottom = (int) Math.max(Math.min(getBottom(), rawY), originTop + childMinimumHeight);
            } else if (index == 4) {
                // Growing is refused once the width already reaches the cap and the finger is at
                // or left of the current left edge; shrinking is still allowed.
                if (shapperMaxWidth != -1 && originRight - originLeft >= dp2px(shapperMaxWidth) && originLeft >= rawX) {
                    Log.v(TAG, "超出view 的最大宽度了.....");
                    return;
                }
                // The new left stays in [0, originRight - minimum width]; e.g. originLeft 100,
                // originRight 300, minimum 50 and rawX 280 give left 250, a 50 pixel box.
                left = (int) Math.min(Math.max(0, rawX), originRight - childMinimumWidth);
                top = originTop;
                right = originRight;
                bottom = originBottom;
            } else if (index == 5) {
                left = originLeft;
                top = (int) Math.min(Math.max(0, rawY), originBottom - childMinimumHeight);
                right = originRight;
                bottom = originBottom;
            } else if (index == 6) {
                if (shapperMaxWidth != -1 && originRight - originLeft >= dp2px(shapperMaxWidth) && originRight <= rawX) {
                    Log.v(TAG, "超出view 的最大宽度了.....");
                    return;
                }
                left = originLeft;
                top = originTop;
                right = (int) Math.max(Math.min(rawX, getRight()), originLeft + childMinimumWidth);
                bottom = originBottom;
            } else if (index == 7) {
                left = originLeft;
                top = originTop;
                right = originRight;
                bottom = (int) Math.max(Math.min(rawY, getBottom()), originTop + childMinimumHeight);
            }
            // Degenerate or inverted rectangles are dropped without touching the view.
            if (left >= right || bottom <= top) {
                return;
            }
            left = Math.max(0, left);
            top = Math.max(0, top);
            right = Math.min(getWidth(), right);
            bottom = Math.min(getHeight(), bottom);
            int width = right - left;
            int height = bottom - top;
            // Only the layout params width is capped; the bounds passed to layout() use the
            // uncapped right.
            if (shapperMaxWidth != -1 && width > dp2px(shapperMaxWidth)) {
                width = dp2px(shapperMaxWidth);
            }
            Log.v(TAG, "index:" + index + String.format(",l:%s,t:%s,vR:%s,vB:%s", left, top
                    , getRight() - getChildView().getRight(), getBottom() - getChildView().getBottom()));
            LayoutParams lp = (LayoutParams) getChildView().getLayoutParams();
            shapperWidth = width;
            lp.width = width;
            lp.height = height;
            lp.gravity = Gravity.NO_GRAVITY;
            // Margins and size in the params keep the new geometry through the requestLayout that
            // follows.
            lp.setMargins(left, top, 0, 0);
            getChildView().layout(left, top, right, bottom);
            Log.v(TAG, "getChildView:" + shapper.getId());
            getChildView().requestLayout();
            if (sizeUpdateListener != null) {
                Log.d(TAG, "layoutChild: ");
                // Posting delays the callback until after the requested layout, so the listener
                // reads the settled left and right.
                getChildView().post(new Runnable() {
                    @Override
                    public void run() {
                        sizeUpdateListener.update(getChildView().getLeft(), getChildView().getRight());
                    }
                });
            }
        }
    }

    private View getChildView() {
        // Requires a current shapper; with none this throws NullPointerException.
        return shapper.getShaper();
    }

    public void resetShapper() {
        LayoutParams lp = (LayoutParams) getChildView().getLayoutParams();
        // Example: density 3 and a cap set give 234 px, and on a 1080 px wide layout the left
        // margin is 540 - 117 = 423.
        lp.width = dp2px(shapperMaxWidth != -1 ? 78 : 46);
        lp.gravity = Gravity.NO_GRAVITY;
        int centerX = getWidth() / 2;
        lp.setMargins(centerX - lp.width / 2, 0, 0, 0);
        // Vertical extent comes from the top and bottom fields of the last resize, not from the
        // child's current position.
        getChildView().layout(centerX - lp.width / 2, top, centerX + lp.width / 2, bottom);
        Log.v(TAG, "getChildView:" + shapper.getId());
        getChildView().requestLayout();
        if (sizeUpdateListener != null) {
            Log.d(TAG, "layoutChild: ");
            getChildView().post(new Runnable() {
                @Override
                public void run() {
                    sizeUpdateListener.update(getChildView().getLeft(), getChildView().getRight());
                }
            });
        }
    }


    private boolean isBeyoudBound() {
        if (shapper == null)
            return false;
        // True once the inner view is at least the default width that resetShapper would apply.
        int limit = dp2px(shapperMaxWidth != -1 ? 78 : 46);
        return shapper.getShaper().getWidth() >= limit;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Positioning is left entirely to FrameLayout; the loop only logs each child's tag and
        // gravity.
        super.onLayout(changed, left, top, right, bottom);
        int countChild = getChildCount();
        for (int i = 0; i < countChild; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Log.d(TAG, "onLayout:" + child.getTag() + "," + lp.gravity);
        }
    }

    private void ensureShapper(float x, float y) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int childLeft = child.getLeft();
            int childTop = child.getTop();
            int childRight = child.getRight();
            int childBottom = child.getBottom();
            // Strict comparisons exclude touches exactly on a border; the first Shaper in child
            // order that contains the point wins, and if none does the previous shapper stays
            // selected.
            if (childLeft < x && childRight > x && childTop < y && childBottom > y) {
                if (child instanceof Shaper) {
                    shapper = (Shaper) child;
                    break;
                }
            }
        }
        if (shapper != null)
            Log.d(TAG, "ensureShapper:" + ((View) shapper).getTag());
    }

    public void setSizeUpdateListener(SizeUpdateListener sizeUpdateListener) {
        this.sizeUpdateListener = sizeUpdateListener;
    }

    /**
     * One entry per Shaper in child order, each as left, top, right, bottom fractions of the
     * measured size capped at 1; e.g. a left of 270 in a 1080 wide layout gives 0.25.
     */
    public List<float[]> getMotionArea() {
        List<float[]> points = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof Shaper))
                continue;
            float[] point = new float[4];
            if (child.getVisibility() == VISIBLE) {
                float width = getMeasuredWidth();
                float height = getMeasuredHeight();
                //left
                point[0] = Math.min(child.getLeft() / width, 1);
                //top
                point[1] = Math.min(child.getTop() / height, 1);
                //right
                point[2] = Math.min((child.getRight() / width), 1);
                //bottom
                point[3] = Math.min((child.getBottom() / height), 1);
            }
            // An invisible Shaper still adds an entry, left as all zeros, so indices keep matching
            // child order.
            points.add(point);
        }
        if (points.size() == 0) {
            // With no Shaper at all, the whole area is reported as a single full rectangle.
            points.add(new float[]{0, 0, 1, 1});
        }
        return points;
    }

    public boolean hasShaper() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Shaper)
                return true;
        }
        return false;
    }

    /**
     * Receives the inner view's left and right after each resize or reset, in that view's parent
     * coordinates.
     */
    public interface SizeUpdateListener {
        void update(float left, float right);
    }

    public Shaper getShapper() {
        // Last Shaper hit by a touch, captured by a drag or set at inflation; may be null.
        return shapper;
    }

}
