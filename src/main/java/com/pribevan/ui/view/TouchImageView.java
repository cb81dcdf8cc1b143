/*
 * On the first touch, switches the view to matrix scaling, starting from the matrix the earlier
 * scale type drew with. After that, every touch goes to a scale detector and a gesture detector.
 * mZoom tracks the total scale relative to the fitted matrix mFitted and limits each pinch step;
 * mFitted is kept so a double tap can restore it. onTouchEvent consumes every event.
 */
package com.pribevan.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for viewing a picture: pinch to zoom (1x to 4x of the fitted size), drag to pan while
 * zoomed, double tap to fit again; a single tap is a click.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;
    private final Matrix mMatrix = new Matrix();
    private final Matrix mFitted = new Matrix();
    private float mZoom = 1f;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Limits the step so the total stays between 1 and MAX_ZOOM: at mZoom 3, a factor
                // of 2 is cut to 4/3, and a factor of 0.2 is raised to 1/3.
                float factor = Math.max(1f / mZoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / mZoom));
                mZoom *= factor;
                // Scaling about the focus point keeps the spot between the fingers fixed on
                // screen.
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Only a tap that is not followed by a second one reaches the click listeners.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mZoom = 1f;
                mMatrix.set(mFitted);
                setImageMatrix(mMatrix);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At fitted size a drag is consumed but moves nothing.
                if (mZoom > 1f) {
                    // GestureDetector reports the distance with the finger's motion reversed,
                    // hence the negation.
                    mMatrix.postTranslate(-dx, -dy);
                    setImageMatrix(mMatrix);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only on the first touch after the view leaves matrix mode; after that, the fitted
        // matrix is kept.
        if (getScaleType() != ScaleType.MATRIX) {
            // Start from the matrix the current scale type draws with.
            mFitted.set(getImageMatrix());
            mMatrix.set(mFitted);
            mZoom = 1f;
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(mMatrix);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Returning true keeps the rest of each gesture coming to this view.
        return true;
    }
}
