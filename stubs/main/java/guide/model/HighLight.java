/*
 * STAND-IN for NewbieGuide 2.x's HighLight: a view to show through the guide's dimmed overlay,
 * with its shape, corner radius, padding and options.
 */
package guide.model;

import android.graphics.RectF;
import android.view.View;

public class HighLight {
    public enum Shape {
        ROUND_RECTANGLE
    }

    public final View view;
    public final Shape shape;
    public final int round;
    public final int padding;
    public final HighlightOptions options;

    HighLight(View view, Shape shape, int round, int padding, HighlightOptions options) {
        this.view = view;
        this.shape = shape;
        this.round = round;
        this.padding = padding;
        this.options = options;
    }

    /** The view's bounds, grown by the padding, in the coordinates of the given ancestor view. */
    public RectF getRectF(View anchor) {
        int[] v = new int[2];
        int[] a = new int[2];
        view.getLocationInWindow(v);
        anchor.getLocationInWindow(a);
        float left = v[0] - a[0], top = v[1] - a[1];
        return new RectF(left - padding, top - padding,
                left + view.getWidth() + padding, top + view.getHeight() + padding);
    }
}
