/*
 * Zoom and pan use three matrices. baseMatrix fits the drawable into the padded view, suppMatrix
 * holds the user's zoom and pan in view coordinates, and drawMatrix is base followed by supp.
 * Every touch event goes to the scale detector and then the gesture detector, and each change to
 * suppMatrix ends with applyMatrix. applyMatrix corrects the translation and hands drawMatrix to
 * the view. update(), called on a new drawable or a size change, rebuilds the fit and drops the
 * user's zoom.
 */
package com.talririo.smartcall.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch zoom, double-tap zoom and drag for an ImageView. The image is fitted to the view (centred)
 * and the user's zoom (1x to 3x) and pan are applied on top, keeping the image covering the view
 * where it is larger than it. A confirmed single tap reports where on the photo it fell, as
 * fractions of its width and height, or that it fell outside the photo.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
    /**
     * 1 means the fitted size; a pinch may go down to half of it, but on release it snaps back.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3f;

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch array for getScale, which reads MSCALE_X of suppMatrix. Only scales and translations
     * are posted, so that value is the zoom relative to the fit.
     */
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener onPhotoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps the new zoom to 0.5..3. Example: zoom 2.5 with gesture factor 1.5 gives
                // 3.75, clamped to 3, so the applied factor is 3/2.5 = 1.2.
                float factor = Math.max(MIN_SCALE / 2, Math.min(MAX_SCALE, scale * detector.getScaleFactor())) / scale;
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Skips panning during a pinch so two-finger movement is not also applied as a
                // drag.
                if (scaleDetector.isInProgress()) return false;
                // dx and dy are the distance scrolled since the last call and are positive when
                // the finger moves left or up. Negating them makes the image follow the finger.
                suppMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Toggles about the tap point. Example: at zoom 1 the factor is 1.75; at zoom 3 it
                // is 1/3, returning to 1.
                float target = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
                suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onPhotoTapListener == null) return false;
                RectF rect = getDisplayRect();
                if (rect != null && rect.contains(e.getX(), e.getY())) {
                    onPhotoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
                            (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                } else {
                    onPhotoTapListener.onOutsidePhotoTap();
                }
                return true;
            }
        });
        // MATRIX scale type is needed for the view to use setImageMatrix.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    /** Fits a new drawable (or a new view size) and drops the user's zoom. */
    public void update() {
        Drawable d = imageView.getDrawable();
        int w = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int h = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        // Without a drawable or before layout (size 0), baseMatrix stays identity; onLayoutChange
        // calls update again once the view has a size.
        if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        }
        suppMatrix.reset();
        applyMatrix();
    }

    private float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) return null;
        // drawMatrix is shared scratch, also used by applyMatrix. Base first and then supp means
        // supp acts in view coordinates.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    /** Keeps the image centred where it is smaller than the view and covering it where larger. */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            int w = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
            int h = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            // Centres the image if it fits across, otherwise closes any gap at an edge. Example: w
            // 1000 with rect 50..650 gives 200-50 = 150; rect 100..1900 gives -100.
            float dx = rect.width() <= w ? (w - rect.width()) / 2 - rect.left
                    : rect.left > 0 ? -rect.left : rect.right < w ? w - rect.right : 0;
            float dy = rect.height() <= h ? (h - rect.height()) / 2 - rect.top
                    : rect.top > 0 ? -rect.top : rect.bottom < h ? h - rect.bottom : 0;
            // The correction is folded into suppMatrix so the next gesture starts from the
            // corrected position.
            suppMatrix.postTranslate(dx, dy);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a drawable, events are left to other handlers.
        if (imageView.getDrawable() == null) return false;
        // while zoomed in the pan belongs to the photo, not to a pager around it
        if (v.getParent() != null) {
            // The parent may not intercept while zoomed in or when more than one finger is down.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE || event.getPointerCount() > 1);
        }
        // The scale detector goes first so that isInProgress is current when onScroll checks it.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getScale() < MIN_SCALE) {
            float scale = getScale();
            // Snaps back to zoom 1 about the view centre when a pinch ends below 1. Example: zoom
            // 0.6 posts a factor of 1/0.6 ≈ 1.67.
            suppMatrix.postScale(MIN_SCALE / scale, MIN_SCALE / scale, v.getWidth() / 2f, v.getHeight() / 2f);
            applyMatrix();
        }
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a size change calls update, since update resets the user's zoom; a move with the
        // same size keeps it.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) update();
    }
}
