/*
 * Circular countdown badge drawn behind the view's text: a filled background disc plus a stroked
 * arc that grows clockwise from twelve o'clock while a ValueAnimator runs up to 360 over the
 * configured number of seconds. initAttr reads the styled attributes, builds both paints and wires
 * the animator. The animator's update listener stores the angle for onDraw, and its end listener
 * reports COUNT_END. The animation starts in onFinishInflate, so only a listener registered before
 * inflation finishes hears COUNT_START; stop and onDestory end the animation early.
 */
package com.talririo.smartcall.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.talririo.jiafeigou.R;

public class AdCountDownView extends AppCompatTextView {
    /**
     * Drawing bounds shared by both arcs, recomputed on every measure pass.
     */
    private RectF rectF;

    private Paint circlePaint;
    private Paint circleBgPaint;

    private float circleLineWidth;
    private int circleColor;
    private int circleBg;

    /**
     * Countdown length in seconds; it also sets the animator duration.
     */
    private int integer;
    /**
     * Current arc sweep in degrees; it stays at -90 until the first animator update replaces it
     * with a value up to 360.
     */
    private float sweepDegree;
    private ValueAnimator valueAnimator;

    private OnCountDownListener onCountDownListener;

    public static final int COUNT_START = 1;
    public static final int COUNT_END = 2;

    public AdCountDownView(Context context) {
        super(context);
        rectF = new RectF();
        sweepDegree = -90;
        initAttr(context, null);
    }

    public AdCountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        rectF = new RectF();
        sweepDegree = -90;
        initAttr(context, attrs);
    }

    public AdCountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rectF = new RectF();
        sweepDegree = -90;
        initAttr(context, attrs);
    }


    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdCountDownView);
        // indices into R.styleable.AdCountDownView
        integer = typedArray.getInteger(3, 3);
        circleLineWidth = typedArray.getDimension(2, 2f);
        circleColor = typedArray.getColor(1, Color.BLUE);
        circleBg = typedArray.getColor(0, Color.GRAY);
        typedArray.recycle();

        circleBgPaint = new Paint();
        circleBgPaint.setColor(circleBg);
        circleBgPaint.setStyle(Paint.Style.FILL);
        circleBgPaint.setAntiAlias(true);
        circleBgPaint.setDither(true);
        circleBgPaint.setStrokeWidth(circleLineWidth);

        circlePaint = new Paint();
        circlePaint.setColor(circleColor);
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(circleLineWidth);

        // Int animator ending at 360, one unit per degree, so the ring closes into a full circle
        // exactly when the countdown ends.
        valueAnimator = ValueAnimator.ofInt(360);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Runs both on natural completion and when stop or onDestory call end(); those
                // clear the listener first, so an early stop reports COUNT_END only once.
                if (onCountDownListener != null)
                    onCountDownListener.onCountDownState(COUNT_END);
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // postInvalidate lets the redraw request be posted from any thread.
                sweepDegree = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        // Seconds to milliseconds; the default of 3 gives 3000 ms.
        valueAnimator.setDuration(integer * 1000);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Insets the oval by half the stroke width so the ring stays inside the view; e.g. 100×100
        // with a 4 px line gives (2, 2, 98, 98).
        rectF.set(circleLineWidth / 2,
                circleLineWidth / 2,
                getMeasuredWidth() - circleLineWidth / 2,
                getMeasuredHeight() - circleLineWidth / 2);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        valueAnimator.start();
        if (onCountDownListener != null) {
            onCountDownListener.onCountDownState(COUNT_START);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background paint uses FILL, so a full 360° arc paints a solid disc under the
        // progress ring.
        canvas.drawArc(rectF, 0, 360, false, circleBgPaint);
        canvas.drawArc(rectF, -90, sweepDegree, false, circlePaint);
        // Calling super last draws the TextView's text on top of both arcs.
        super.onDraw(canvas);
    }

    public void setOnCountDownListener(OnCountDownListener onCountDownListener) {
        this.onCountDownListener = onCountDownListener;
    }

    public void stop() {
        if (onCountDownListener != null) {
            onCountDownListener.onCountDownState(COUNT_END);
        }
        // Cleared before end() so the animator's end callback can't send a second COUNT_END.
        onCountDownListener = null;
        if (valueAnimator.isRunning()) {
            valueAnimator.end();
        }
    }

    public void onDestory() {
        // Unlike stop, no COUNT_END is sent, because the listener is dropped before end() fires
        // the end callback.
        onCountDownListener = null;
        if (valueAnimator.isRunning()) {
            valueAnimator.end();
        }
    }

    public interface OnCountDownListener {
        void onCountDownState(int status);
    }
}
