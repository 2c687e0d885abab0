/*
 * The detection area box of the area editor: a frame drawn with a border and a handle in each
 * corner.
 */
package com.talririo.smartcall.widget.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class EffectLayout extends FrameLayout {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint();
    private final float handle;

    public EffectLayout(Context context) {
        this(context, null);
    }

    public EffectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Corner handles are 12 dp squares. The fill uses the border's RGB at a lower alpha.
        handle = 12 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(0xFF36BDFF);
        fillPaint.setColor(0x3336BDFF);
        // A FrameLayout skips onDraw unless this flag is cleared, so without this line none of the
        // drawing below would appear.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outline is inset by half the stroke width so the view's bounds do not cut the
        // stroke. Children are drawn afterwards, on top of the fill and the frame.
        float w = getWidth(), h = getHeight(), s = borderPaint.getStrokeWidth() / 2;
        canvas.drawRect(0, 0, w, h, fillPaint);
        canvas.drawRect(s, s, w - s, h - s, borderPaint);
        // The same paint fills the handles and is then set back to STROKE, so the next frame's
        // outline is drawn as a stroke again.
        borderPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, handle, handle, borderPaint);
        canvas.drawRect(w - handle, 0, w, handle, borderPaint);
        canvas.drawRect(0, h - handle, handle, h, borderPaint);
        canvas.drawRect(w - handle, h - handle, w, h, borderPaint);
        borderPaint.setStyle(Paint.Style.STROKE);
    }
}
