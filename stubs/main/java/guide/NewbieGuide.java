/*
 * STAND-IN for NewbieGuide 2.x (renamed package guide.*): shows guide pages as a dimmed overlay
 * over the anchor view (or the whole window), with each highlight cut out, its decoration drawn,
 * and its guide layout beside it. A tap on a highlight runs its click listener; any tap moves to
 * the next page and closes the guide after the last one. A label's guide is shown once (the
 * shown flag is kept in shared preferences) unless alwaysShow is set.
 */
package guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import guide.model.GuidePage;
import guide.model.HighLight;

public class NewbieGuide {
    private static final String PREFS = "NewbieGuide";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private final List<GuidePage> pages = new ArrayList<>();
        private String label;
        private View anchor;
        private boolean alwaysShow;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder anchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder alwaysShow(boolean alwaysShow) {
            this.alwaysShow = alwaysShow;
            return this;
        }

        public Builder addGuidePage(GuidePage page) {
            pages.add(page);
            return this;
        }

        public void show() {
            if (pages.isEmpty()) return;
            // A missing label gives the key "shown_null" here, unlike NewbieGuide, which throws
            // IllegalArgumentException when no label is set.
            String key = "shown_" + label;
            android.content.SharedPreferences sp = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (!alwaysShow && sp.getBoolean(key, false)) return;
            sp.edit().putBoolean(key, true).apply();
            // An anchor that is not a FrameLayout is dropped for the window's decor view here,
            // whereas NewbieGuide wraps such an anchor in a new FrameLayout and covers only that.
            ViewGroup parent = anchor instanceof FrameLayout ? (ViewGroup) anchor
                    : (ViewGroup) activity.getWindow().getDecorView();
            parent.post(() -> new GuideLayout(activity, parent, pages).showPage(0));
        }
    }

    @SuppressLint("ViewConstructor")
    private static class GuideLayout extends FrameLayout {
        private final ViewGroup parent;
        private final List<GuidePage> pages;
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int index;

        GuideLayout(Context context, ViewGroup parent, List<GuidePage> pages) {
            super(context);
            this.parent = parent;
            this.pages = pages;
            setWillNotDraw(false);
            setClickable(true);
            // the cut-outs clear pixels of this view's own layer
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        void showPage(int page) {
            index = page;
            removeAllViews();
            for (HighLight h : pages.get(page).getHighLights()) {
                if (h.options != null && h.options.relativeGuide != null) {
                    h.options.relativeGuide.addTo(this, h.getRectF(parent));
                }
            }
            if (getParent() == null) {
                parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The dim color is fixed in this stub; NewbieGuide uses this same color by default but
            // lets each page set its own.
            canvas.drawColor(0xb2000000);
            for (HighLight h : pages.get(index).getHighLights()) {
                RectF rect = h.getRectF(parent);
                canvas.drawRoundRect(rect, h.round, h.round, clearPaint);
                if (h.options != null && h.options.onHighlightDrewListener != null) {
                    h.options.onHighlightDrewListener.onHighlightDrew(canvas, rect);
                }
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                for (HighLight h : pages.get(index).getHighLights()) {
                    if (h.options != null && h.options.onClickListener != null
                            && h.getRectF(parent).contains(event.getX(), event.getY())) {
                        h.options.onClickListener.onClick(h.view);
                    }
                }
                if (index + 1 < pages.size()) {
                    showPage(index + 1);
                } else {
                    parent.removeView(this);
                }
            }
            return true;
        }
    }
}
