/*
 * A GridView that reports the full height of all its rows by measuring with a very large height
 * bound, while passing the parent's width spec through unchanged.
 */
package com.talririo.smartcall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Desc: 解决在SCrollVeiw中显示不完全的问题
 */

public class MyGridView extends GridView {
    public MyGridView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

    }

    public MyGridView(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    public MyGridView(Context context) {

        super(context);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Shifting by two keeps the bound inside MeasureSpec's 30-bit size field, whose top two
        // bits hold the mode; AT_MOST lets GridView sum its rows up to that bound.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
