/*
 * STAND-IN for NewbieGuide 2.x's RelativeGuide: a layout shown beside a highlight, on the side
 * given by a Gravity constant (LEFT, TOP, RIGHT or BOTTOM), padding pixels away from it.
 */
package guide.model;

import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class RelativeGuide {
    private final int layout;
    private final int gravity;
    private final int padding;

    public RelativeGuide(int layout, int gravity, int padding) {
        this.layout = layout;
        this.gravity = gravity;
        this.padding = padding;
    }

    /** Inflates the layout into the guide overlay, beside the highlight's rectangle. */
    public View addTo(FrameLayout overlay, RectF highlight) {
        View view = LayoutInflater.from(overlay.getContext()).inflate(layout, overlay, false);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        switch (Gravity.getAbsoluteGravity(gravity, overlay.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                lp.leftMargin = (int) (highlight.left - padding - view.getMeasuredWidth());
                lp.topMargin = (int) highlight.top;
                break;
            case Gravity.RIGHT:
                lp.leftMargin = (int) (highlight.right + padding);
                lp.topMargin = (int) highlight.top;
                break;
            default:
                lp.leftMargin = (int) highlight.left;
                lp.topMargin = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP
                        ? (int) (highlight.top - padding - view.getMeasuredHeight())
                        : (int) (highlight.bottom + padding);
                break;
        }
        overlay.addView(view, lp);
        return view;
    }
}
