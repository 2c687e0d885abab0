/*
 * STAND-IN for NewbieGuide 2.x's OnHighlightDrewListener: draws extra decoration over a highlight.
 */
package guide.listener;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface OnHighlightDrewListener {
    void onHighlightDrew(Canvas canvas, RectF rectF);
}
