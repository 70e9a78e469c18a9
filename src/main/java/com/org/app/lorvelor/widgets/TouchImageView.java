/*
 * Keeps zoom in one Matrix plus a scale factor. Pinch events from the ScaleGestureDetector go to
 * zoom, which, on leaving 1x, copies the matrix the layout's scale type produced, switches to
 * MATRIX, and then scales about the pinch focus. Single-finger moves translate the same matrix,
 * and after every change keepInside shifts it so the image either covers the view or stays
 * centered in it. Going back to 1x, or setting a new image while zoomed, restores the saved scale
 * type.
 */
package com.org.app.lorvelor.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that can be pinch-zoomed (up to 4x) and, while zoomed, dragged within the image's
 * edges. At 1x it draws with the scale type from its layout; zooming starts from that picture.
 * While zoomed it keeps the touches, so a surrounding pager does not page.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    /**
     * Current zoom relative to the base picture, from 1 up to MAX_SCALE; any value above 1 means
     * the MATRIX scale type is in use.
     */
    private float scale = 1f;
    private float lastX, lastY;
    private ScaleType baseScaleType;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /** A new picture starts unzoomed. */
    @Override
    public void setImageDrawable(Drawable drawable) {
        if (scale > 1f) {
            resetZoom();
        }
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        if (scale > 1f) {
            resetZoom();
        }
        super.setImageResource(resId);
    }

    @Override
    public void setImageURI(Uri uri) {
        if (scale > 1f) {
            resetZoom();
        }
        super.setImageURI(uri);
    }

    private void zoom(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        // At 1x a pinch-in is ignored; a pinch-out starts from the matrix the base scale type
        // computed, so the picture does not jump.
        if (scale <= 1f) {
            if (factor <= 1f) {
                return;
            }
            baseScaleType = getScaleType();
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        // For example, at 3.5x a factor of 1.5 asks for 5.25, which is capped to 4, so the matrix
        // is scaled by 4/3.5 about the focus.
        float target = Math.min(scale * factor, MAX_SCALE);
        if (target <= 1f) {
            resetZoom();
            return;
        }
        matrix.postScale(target / scale, target / scale, focusX, focusY);
        scale = target;
        keepInside();
    }

    /**
     * The matrix is left as it is, because the next zoom copies a fresh image matrix before using
     * it.
     */
    private void resetZoom() {
        scale = 1f;
        setScaleType(baseScaleType);
    }

    /** Moves the image back so that no gap opens between its edge and the view's edge. */
    private void keepInside() {
        RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        matrix.mapRect(rect);
        matrix.postTranslate(fix(rect.left, rect.right, getWidth()), fix(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    /**
     * Gives the shift along one axis. If the image fits, it is centered: with a width of 1000, an
     * image spanning 100 to 700 shifts by 200. Otherwise a gap at either end is closed: 50 to 2050
     * shifts by -50, and -1500 to 500 shifts by 500.
     */
    private static float fix(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only while zoomed, with one finger and no pinch in progress; the last
                // point is updated regardless, so a later drag starts without a jump.
                if (scale > 1f && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInside();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen carries on the drag from where it is.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        }
        super.onTouchEvent(event);
        // Always consumes the event, so this view keeps receiving the rest of the gesture.
        return true;
    }
}
