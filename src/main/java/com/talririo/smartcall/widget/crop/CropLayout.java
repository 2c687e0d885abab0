/*
 * The detection area editor over the live picture: its first child is the area box. Dragging
 * inside the box moves it, dragging near one of its corners resizes it, always inside this
 * layout. The box is kept as margins and size in its FrameLayout params, so layout passes keep
 * it; getMotionArea reports it as fractions of this layout's size.
 */
package com.talririo.smartcall.widget.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.talririo.smartcall.entity.msg.dp.RectF;

public class CropLayout extends FrameLayout {
    /**
     * Gesture kinds are kept in mode from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; NONE means
     * this layout does not handle the touch.
     */
    private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;

    private final float cornerRadius;
    private final int minSize;
    private int mode = NONE;
    private float lastX, lastY;

    public CropLayout(Context context) {
        this(context, null);
    }

    public CropLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // A touch within 24 dp of a box edge on both axes grabs that corner. A resize never makes
        // the box narrower or shorter than 40 dp.
        cornerRadius = 24 * density;
        minSize = (int) (40 * density);
    }

    private View getBox() {
        // An invisible or gone box counts as no box: touches are not taken, and getMotionArea
        // reports the full picture.
        View box = getChildCount() > 0 ? getChildAt(0) : null;
        return box != null && box.getVisibility() == VISIBLE ? box : null;
    }

    /**
     * The box as left, top, right, bottom fractions of this layout; the whole picture when there
     * is no box.
     */
    public RectF getMotionArea() {
        RectF rect = new RectF();
        View box = getBox();
        if (box == null || getWidth() == 0 || getHeight() == 0) {
            rect.set(0f, 0f, 1f, 1f);
            return rect;
        }
        float w = getWidth(), h = getHeight();
        // Only right and bottom are capped at 1. For example, a 1000x500 layout with the box at
        // 200,100 to 600,300 gives 0.2, 0.2, 0.6, 0.6.
        rect.set(box.getLeft() / w, box.getTop() / h, Math.min(box.getRight() / w, 1f), Math.min(box.getBottom() / h, 1f));
        return rect;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Taking the gesture on ACTION_DOWN when it hits the box or a corner keeps the box's own
        // children from consuming the drag. Touches elsewhere still reach them.
        return event.getActionMasked() == MotionEvent.ACTION_DOWN && startGesture(event) != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return startGesture(event) != NONE;
            case MotionEvent.ACTION_MOVE:
                if (mode == NONE) return false;
                // The box follows the change since the previous event, not since the down point,
                // which is why lastX and lastY are advanced after every move.
                moveBox(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return false;
    }

    private int startGesture(MotionEvent event) {
        View box = getBox();
        float x = event.getX(), y = event.getY();
        lastX = x;
        lastY = y;
        mode = NONE;
        if (box == null) return mode;
        // The corner zones also reach up to 24 dp outside the box. A box narrower than 48 dp can
        // be near both its left and right edge at once; the order of the checks then picks a left
        // corner.
        boolean nearLeft = Math.abs(x - box.getLeft()) < cornerRadius;
        boolean nearRight = Math.abs(x - box.getRight()) < cornerRadius;
        boolean nearTop = Math.abs(y - box.getTop()) < cornerRadius;
        boolean nearBottom = Math.abs(y - box.getBottom()) < cornerRadius;
        if (nearLeft && nearTop) mode = LEFT_TOP;
        else if (nearRight && nearTop) mode = RIGHT_TOP;
        else if (nearLeft && nearBottom) mode = LEFT_BOTTOM;
        else if (nearRight && nearBottom) mode = RIGHT_BOTTOM;
        else if (x > box.getLeft() && x < box.getRight() && y > box.getTop() && y < box.getBottom()) mode = MOVE;
        return mode;
    }

    private void moveBox(float dx, float dy) {
        View box = getBox();
        if (box == null) return;
        int left = box.getLeft(), top = box.getTop(), right = box.getRight(), bottom = box.getBottom();
        int w = getWidth(), h = getHeight();
        if (mode == MOVE) {
            // The shift is clamped so the box stays inside the layout. With width 1000, left 100
            // and right 400, a dx of -150 becomes -100 and the box stops at 0.
            int mx = (int) Math.max(-left, Math.min(dx, w - right));
            int my = (int) Math.max(-top, Math.min(dy, h - bottom));
            left += mx;
            right += mx;
            top += my;
            bottom += my;
        } else {
            // Each dragged edge is clamped between the layout border and minSize from the opposite
            // edge. Edges that mode does not name stay where they are.
            if (mode == LEFT_TOP || mode == LEFT_BOTTOM) left = (int) Math.max(0, Math.min(left + dx, right - minSize));
            if (mode == RIGHT_TOP || mode == RIGHT_BOTTOM) right = (int) Math.min(w, Math.max(right + dx, left + minSize));
            if (mode == LEFT_TOP || mode == RIGHT_TOP) top = (int) Math.max(0, Math.min(top + dy, bottom - minSize));
            if (mode == LEFT_BOTTOM || mode == RIGHT_BOTTOM) bottom = (int) Math.min(h, Math.max(bottom + dy, top + minSize));
        }
        LayoutParams lp = (LayoutParams) box.getLayoutParams();
        // NO_GRAVITY makes the margins place the box from the top left, so later layout passes
        // keep the new position. The layout() call applies it at once, so the next ACTION_MOVE
        // reads the updated bounds.
        lp.gravity = Gravity.NO_GRAVITY;
        lp.width = right - left;
        lp.height = bottom - top;
        lp.setMargins(left, top, 0, 0);
        box.setLayoutParams(lp);
        box.layout(left, top, right, bottom);
    }
}
