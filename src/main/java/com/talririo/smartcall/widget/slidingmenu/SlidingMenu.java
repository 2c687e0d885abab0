/*
 * Holds two full-size frames, the menu frame below and the content frame above, and moves the
 * content by its translationX rather than by layout. slideTo, a drag in onTouchEvent and
 * onSizeChanged all go through setOffset, which sets that translation, shows or hides the menu
 * frame and redraws. showing records the target state and changes as soon as a slide starts, not
 * when it ends. The fade and the shadow are painted in drawChild between the two frames, reading
 * the same translation. Touches first pass onInterceptTouchEvent, which uses the down point and
 * the first horizontal motion to decide whether this view takes the gesture from the content.
 */
package com.talririo.smartcall.widget.slidingmenu;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Side menu on the left of an activity. attachToActivity moves the activity's window content
 * (SLIDING_WINDOW, 0) or content view (SLIDING_CONTENT, 1) above the menu; opening slides that
 * content to the right until only the behind offset of it stays visible. The menu is dimmed by
 * the fade degree while closed and a shadow is drawn at the content's edge. The content is
 * dragged open or closed by a horizontal swipe (anywhere in touch mode FULLSCREEN, 1; from the
 * left edge in MARGIN, 0; never in NONE, 2), and a tap on the visible content closes the menu.
 */
public class SlidingMenu extends FrameLayout {
    private static final int SLIDING_CONTENT = 1;
    /**
     * These are the touch modes passed to setTouchModeAbove. Any other value, such as 2, makes
     * canDrag refuse every opening swipe, while an open menu can still be dragged closed.
     */
    private static final int TOUCHMODE_MARGIN = 0;
    private static final int TOUCHMODE_FULLSCREEN = 1;
    private static final long ANIMATION_MS = 250;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final Paint paint = new Paint();
    private final int touchSlop;
    private final int edgeMargin;
    private int mode;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int shadowWidth;
    private int behindOffset;
    private float fadeDegree;
    private boolean showing;
    private boolean dragging;
    private float downX, downY, startOffset;
    private ValueAnimator animator;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        // behind is added first, so above is drawn over it and is offered touches before it.
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind.setVisibility(INVISIBLE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // In MARGIN mode, an opening swipe must start within 48 dp of the left edge.
        edgeMargin = (int) (48 * getResources().getDisplayMetrics().density);
    }

    /** 0: the menu is on the left (the only side used). */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    /** How much of the content stays visible while the menu is open. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        LayoutParams lp = (LayoutParams) behind.getLayoutParams();
        // The right margin stops the menu frame short of the view's right edge by the offset,
        // which matches menuWidth.
        lp.rightMargin = behindOffset;
        behind.setLayoutParams(lp);
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup host;
        if (slideStyle == SLIDING_CONTENT) {
            host = activity.findViewById(android.R.id.content);
        } else {
            host = (ViewGroup) activity.getWindow().getDecorView();
        }
        // Only the host's first child moves into the content frame. A host with no child just gets
        // this view added.
        View content = host.getChildAt(0);
        if (content != null) {
            host.removeView(content);
            // A content view without a background would let the menu show through it while it
            // slides, so it gets the theme's window background when the theme defines one.
            if (content.getBackground() == null) {
                TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
                int background = a.getResourceId(0, 0);
                a.recycle();
                if (background != 0) content.setBackgroundResource(background);
            }
            above.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void toggle(boolean animate) {
        slideTo(!showing, animate);
    }

    public boolean isMenuShowing() {
        return showing;
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private void slideTo(boolean open, boolean animate) {
        showing = open;
        // showing flips at once, so a toggle during an animation reverses it. The new animation
        // starts from the current translation, so an interrupted slide continues without a jump.
        float target = open ? menuWidth() : 0;
        if (animator != null) animator.cancel();
        if (!animate) {
            setOffset(target);
            return;
        }
        animator = ValueAnimator.ofFloat(above.getTranslationX(), target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(a -> setOffset((float) a.getAnimatedValue()));
        animator.start();
    }

    private void setOffset(float offset) {
        above.setTranslationX(offset);
        // a closed menu takes no touches through the content
        behind.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // menuWidth depends on the view width, so an open menu is re-placed after a size change
        // such as a rotation.
        if (showing) setOffset(menuWidth());
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);
        if (child == behind) drawFadeAndShadow(canvas);
        return more;
    }

    /** Over the menu, left of the content's edge (the content is drawn over the rest next). */
    private void drawFadeAndShadow(Canvas canvas) {
        float edge = above.getTranslationX();
        if (edge <= 0) return;
        int width = menuWidth();
        // closed is 1 at the left and 0 when the menu is fully open. For example, menuWidth 600
        // and edge 150 give 0.75, and fadeDegree 0.4 then paints black at alpha (int) 76.5 = 76
        // over the menu left of the edge.
        float closed = width == 0 ? 0 : 1f - edge / width;
        if (fadeDegree > 0 && closed > 0) {
            paint.setShader(null);
            paint.setColor(((int) (fadeDegree * closed * 255) << 24));
            canvas.drawRect(0, 0, edge, getHeight(), paint);
        }
        if (shadowWidth > 0) {
            // The gradient runs from transparent to dark over shadowWidth pixels and ends at the
            // content's left edge, so the shadow lies on the menu side.
            paint.setShader(new LinearGradient(edge - shadowWidth, 0, edge, 0, 0x00000000, 0x66000000, Shader.TileMode.CLAMP));
            canvas.drawRect(edge - shadowWidth, 0, edge, getHeight(), paint);
            paint.setShader(null);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startOffset = above.getTranslationX();
                dragging = false;
                // While the menu is open, a down on the still visible strip of content is taken at
                // once, so the content's children never see the tap that closes the menu.
                return showing && downX >= menuWidth();
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A drag starts only when the finger has moved past the touch slop, more sideways
                // than vertically, and in a direction canDrag allows. From then on the events go
                // to onTouchEvent and the children get a cancel.
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY) && canDrag(dx)) {
                    dragging = true;
                }
                return dragging;
            default:
                return false;
        }
    }

    private boolean canDrag(float dx) {
        // An open menu may only be dragged left, and a closed one only right.
        if (showing) return dx < 0;
        if (dx <= 0) return false;
        return touchModeAbove == TOUCHMODE_FULLSCREEN || (touchModeAbove == TOUCHMODE_MARGIN && downX <= edgeMargin);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startOffset = above.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && canDrag(dx)) dragging = true;
                // The offset follows the finger from startOffset, clamped to 0..menuWidth.
                // Starting closed with menuWidth 600, a dx of 250 gives 250 and a dx of 700 gives
                // 600.
                if (dragging) setOffset(Math.max(0, Math.min(menuWidth(), startOffset + dx)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // On release the content settles on the nearer side: with menuWidth 600, an
                    // offset of 250 slides closed and 320 slides open.
                    slideTo(above.getTranslationX() > menuWidth() / 2f, true);
                } else if (showing && downX >= menuWidth()) {
                    slideTo(false, true);
                }
                return true;
            default:
                return true;
        }
    }
}
