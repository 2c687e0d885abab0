/*
 * Image view whose height is forced to exactly 70% of the width spec's size, ignoring the incoming
 * height spec.
 */
package com.talririo.smartcall.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class AutoImageView extends AppCompatImageView {
    public AutoImageView(Context context) {
        super(context);
    }

    public AutoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        double width = (double) MeasureSpec.getSize(widthMeasureSpec);
        width *= 0.7;
        // Only the height spec is replaced; e.g. a 200 px width gives an EXACTLY 140 px height,
        // truncated toward zero.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) width, MeasureSpec.EXACTLY));
    }
}
