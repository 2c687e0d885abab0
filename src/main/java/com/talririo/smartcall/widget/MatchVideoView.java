/*
 * A VideoView whose measured width and height come only from the parent's measure specs and never
 * from the loaded video's own dimensions.
 */
package com.talririo.smartcall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * DESC: 按父布局给出的尺寸测量，不保持视频宽高比
 */

public class MatchVideoView extends VideoView {
    public MatchVideoView(Context context) {
        super(context);
    }

    public MatchVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a preferred size of 0, getDefaultSize returns the spec size under EXACTLY or
        // AT_MOST and 0 under UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
