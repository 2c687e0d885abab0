/*
 * One selection box of a CropHistoryLayout: a frame holding the inner box view (its first child,
 * or the frame itself when it has none) that the layout moves and resizes.
 */
package com.talririo.smartcall.widget.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.talririo.smartcall.entity.msg.dp.RectF;

public class Shaper extends FrameLayout {

    public Shaper(Context context) {
        super(context);
    }

    public Shaper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getShaper() {
        return getChildCount() > 0 ? getChildAt(0) : this;
    }

    /**
     * The inner box's bounds, in this frame's coordinates.
     */
    public RectF getCornerRects() {
        View box = getShaper();
        RectF rect = new RectF();
        if (box == this) {
            rect.set(0, 0, getWidth(), getHeight());
        } else {
            rect.set(box.getLeft(), box.getTop(), box.getRight(), box.getBottom());
        }
        return rect;
    }
}
