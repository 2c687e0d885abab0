/*
 * Provides a LinearLayout that can cap its own height with a styled maxHeight attribute, and can
 * switch the enabled state of all the views nested inside it. A maxHeight of 0, the default,
 * leaves measuring unchanged.
 */
package com.talririo.smartcall.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.talririo.jiafeigou.R;

public class CtrlChildLayout extends LinearLayout {
    private int maxHeight;

    public CtrlChildLayout(Context context) {
        super(context);
    }

    public CtrlChildLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public CtrlChildLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }
    private void init(Context context, AttributeSet attrs){
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CtrlChildLayout);
        maxHeight = array.getDimensionPixelSize(0, 0);
        array.recycle();
    }
    public void setEnableChild(boolean isRecording) {
        setChildView(this, isRecording);
    }

    /**
     * Walks the tree depth first and calls setEnabled only on leaf views and empty ViewGroups. A
     * ViewGroup that has children keeps its own enabled state.
     */
    private void setChildView(ViewGroup layout, boolean enabled) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);

            if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0) {
                ViewGroup layout_item = (ViewGroup) child;
                setChildView(layout_item, enabled);
            } else {
                child.setEnabled(enabled);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       // Caps the height, so a spec of 500 with maxHeight 300 gives at most 300, and a spec of 200
       // gives at most 200. An EXACTLY spec stays EXACTLY; otherwise the cap is AT_MOST, and an
       // UNSPECIFIED spec is capped at maxHeight.
       if(maxHeight!=0){
           int mode=MeasureSpec.getMode(heightMeasureSpec);
           int size=mode==MeasureSpec.UNSPECIFIED?maxHeight:MeasureSpec.getSize(heightMeasureSpec);
           heightMeasureSpec=MeasureSpec.makeMeasureSpec(maxHeight<=size?maxHeight:size,mode==MeasureSpec.EXACTLY?MeasureSpec.EXACTLY:MeasureSpec.AT_MOST);
       }
       super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
