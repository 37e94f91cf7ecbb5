/*
 * Pans and pinch-zooms an ImageView by editing its image matrix. init switches the view to matrix
 * scaling and either fits or centres the bitmap. After that, onTouch drives a three-state mode
 * from the touch events of that one view. When a gesture begins, currentMatrix is copied into
 * startMatrix, and each move rebuilds currentMatrix from that copy plus the offset or scale so
 * far, so moves do not compound. Lifting any finger returns the mode to NONE, so after a pinch no
 * drag happens until a fresh first touch.
 */
package com.ralrino.csi;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralrino.csi.domain.Scene;

public class PreviewTouchController implements View.OnTouchListener {
    private enum Mode {NONE, DRAG, ZOOM}

    private Mode mode = Mode.NONE;
    private PointF start = new PointF();
    private Matrix startMatrix = new Matrix();
    private Matrix currentMatrix = new Matrix();
    private ImageView stripView;
    private static final float MINIMUM_TOUCH_SEPARATION = 10f;
    private float distanceBetweenTouches;

    public void init(ImageView aStripView, Bitmap aStrip, DisplayMetrics aDisplay) {
        stripView = aStripView;
        stripView.setScaleType(ImageView.ScaleType.MATRIX);
        // Example: a 2160 px wide strip on a 1080 px screen scales by 0.5, while an 800 by 400
        // strip on 1080 by 1920 is moved by (140, 760) to the centre.
        if (aStrip.getWidth() > aDisplay.widthPixels) {
            float _scale = (float) aDisplay.widthPixels / aStrip.getWidth();
            currentMatrix.postScale(_scale, _scale);
        } else {
            currentMatrix.preTranslate(aDisplay.widthPixels / 2 - aStrip.getWidth() / 2f, aDisplay.heightPixels / 2 - aStrip.getHeight() / 2f);
        }
        redraw(stripView);
    }

    public void uninit(ImageView aStripView, Scene aScene) {
        aStripView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        aStripView.forceLayout();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the bound view is handled, and returning true for it keeps the rest of the gesture
        // coming here.
        if (stripView == v) {

            // ACTION_MASK removes the pointer index bits so that second-finger events match these
            // cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    onMultiTouchStart(event);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    onSingleOrMultiTouchEnd();
                    break;
                case MotionEvent.ACTION_DOWN:
                    onTouchStart(event);
                    break;
                case MotionEvent.ACTION_UP:
                    onSingleOrMultiTouchEnd();
                    break;
                case MotionEvent.ACTION_MOVE:
                    onTouchMove(stripView, event);
                    break;
            }
            return true;
        } else {
            return false;
        }
    }

    public void onTouchStart(MotionEvent aEvent) {
        distanceBetweenTouches = 0;
        // Drag offsets are measured from this point and applied to this copy.
        startMatrix.set(currentMatrix);
        start.set(aEvent.getX(), aEvent.getY());
        mode = Mode.DRAG;
    }

    private void onSingleOrMultiTouchEnd() {
        mode = Mode.NONE;
    }

    private void onTouchMove(ImageView stripView, MotionEvent aEvent) {
        switch (mode) {
            case DRAG:
                doDrag(stripView, aEvent);
                break;
            case ZOOM:
                doZoom(stripView, aEvent);
                break;
        }
    }

    private void onMultiTouchStart(MotionEvent aEvent) {
        distanceBetweenTouches = calculateSpaceBetweenTouchPoints(aEvent);
        // Fingers 10 px apart or closer leave the mode as it was, and a stored distance above 10
        // keeps the zoom ratio from dividing by zero.
        if (distanceBetweenTouches > MINIMUM_TOUCH_SEPARATION) {
            startMatrix.set(currentMatrix);
            mode = Mode.ZOOM;
        }
    }

    private void doDrag(ImageView stripView, MotionEvent aEvent) {
        currentMatrix.set(startMatrix);
        currentMatrix.postTranslate(aEvent.getX() - start.x, aEvent.getY() - start.y);
        redraw(stripView);
    }

    private void doZoom(ImageView stripView, MotionEvent aEvent) {
        float _spacing = calculateSpaceBetweenTouchPoints(aEvent);
        if (_spacing > MINIMUM_TOUCH_SEPARATION) {
            PointF _mid = new PointF(stripView.getWidth() / 2, stripView.getHeight() / 2);
            currentMatrix.set(startMatrix);
            if (_spacing > MINIMUM_TOUCH_SEPARATION) {
                // Example: fingers that started 100 px apart and are now 150 px apart scale the
                // snapshot by 1.5 about the view's centre, not the fingers' midpoint.
                float _scale = (_spacing / distanceBetweenTouches);
                currentMatrix.postScale(_scale, _scale, _mid.x, _mid.y);
            }
            redraw(stripView);
        }
    }

    private float calculateSpaceBetweenTouchPoints(MotionEvent aEvent) {
        // Uses pointers 0 and 1, so the event must hold at least two.
        float _x = aEvent.getX(0) - aEvent.getX(1);
        float _y = aEvent.getY(0) - aEvent.getY(1);
        return (float) Math.sqrt(_x * _x + _y * _y);
    }

    private void redraw(ImageView stripView) {
        stripView.setImageMatrix(currentMatrix);
    }
}
