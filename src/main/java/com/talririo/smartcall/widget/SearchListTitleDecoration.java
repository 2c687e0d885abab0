/*
 * Draws one caller-supplied title above the first list item and a 1dp divider above every item.
 * getItemOffsets reserves a 1dp gap above each item. It adds a 40dp band above item 0 and above
 * any type-2 item whose predecessor is not type 2, the same rule as SearchListDecoration. onDraw
 * puts text only in the band at position 0.
 */
package com.talririo.smartcall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talririo.smartcall.utils.DensityUtil;

public class SearchListTitleDecoration extends RecyclerView.ItemDecoration {
    private static final float DEVIDE_LINE_WIDHT = DensityUtil.dp2xp(1);
    private static final float OFFSET_X = DensityUtil.dp2xp(15);
    private static final float TEXT_SPACE_HEIGHT = DensityUtil.dp2xp(40);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String title = "";

    private Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    private Rect textRect = new Rect();

    public SearchListTitleDecoration(Context context, String title) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.parseColor("#ff333333"));
        textPaint.setTextSize(DensityUtil.dp2xp(14));

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#ffe0e0e0"));
        paint.setStrokeWidth(DensityUtil.dp2xp(1));

        // onDraw measures the title with length(), so it must be non-null.
        this.title = title;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View view = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(view);
            final int top = view.getTop();
            // Same placement as in SearchListDecoration: the centre alignment puts the left edge
            // at OFFSET_X, and the glyphs are centred 10dp above the item's top.
            if (position == 0) {
                textPaint.getFontMetrics(fontMetrics);
                textPaint.getTextBounds(title, 0, title.length(), textRect);
                c.drawText(title, OFFSET_X + (textRect.right - textRect.left) / 2, top - TEXT_SPACE_HEIGHT / 4 + (fontMetrics.descent + fontMetrics.ascent) / 2, textPaint);
            }
            // Drawn for every visible child, inside the 1dp gap that getItemOffsets reserves.
            c.drawLine(OFFSET_X, top, parent.getWidth(), top, paint);
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        final int position = parent.getChildAdapterPosition(view);
        final int type = parent.getAdapter().getItemViewType(position);

        // Example: item 0 is pushed down 41dp, which leaves room for the title drawn above its
        // top. Later items get 1dp unless the type-2 test matches.
        if (position == 0) {
            outRect.top = (int) (DEVIDE_LINE_WIDHT + TEXT_SPACE_HEIGHT);
        } else {
            if ((parent.getAdapter().getItemViewType(position - 1) != 2 && type == 2)) {
                outRect.top = (int) (DEVIDE_LINE_WIDHT + TEXT_SPACE_HEIGHT);
            } else {
                outRect.top = (int) DEVIDE_LINE_WIDHT;
            }
        }
    }

}
