/*
 * Placeholder art for an image button: a frame holding the button's image (its first child, the
 * view the code binds) stretched to the frame, behind its word (the second child). The word shows
 * only while the image does, since the code shows and hides the image, not this frame.
 */
package com.talririo.smartcall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ImageWithWord extends FrameLayout {

    public ImageWithWord(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        getChildAt(1).setVisibility(getChildAt(0).getVisibility());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // FrameLayout stretches a single match_parent child only when it has a fixed size
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
    }
}
