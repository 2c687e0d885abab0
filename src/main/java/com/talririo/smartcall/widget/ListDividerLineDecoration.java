/*
 * Item decoration that reserves a strip below each row of a RecyclerView and paints it grey from
 * the parent's left padding to its right padding. getItemOffsets and onDraw use the same height,
 * so the line fills exactly the space the offset leaves under each child.
 */
package com.talririo.smartcall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talririo.jiafeigou.R;

/**
 * A thin grey line under each row of a vertical list.
 */
public class ListDividerLineDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mHeight;

    public ListDividerLineDecoration(Context context) {
        mPaint.setColor(ContextCompat.getColor(context, R.color.grey));
        // One density-independent pixel rounded down, but never below one pixel: density 0.75
        // gives 1 and density 2.75 gives 2.
        mHeight = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(android.graphics.Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + mHeight, mPaint);
        }
    }
}
