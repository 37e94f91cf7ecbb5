/*
 * Moves, zooms and rotates a scene's background image inside an ImageView by editing the scene's
 * own background Matrix and showing it as the view's image matrix. init either places a new image
 * so it covers the view and is centred, or shows a saved transform again. onTouch then routes each
 * touch event: one finger drags, and two fingers scale and rotate about their midpoint. Each
 * gesture takes a snapshot of the transform when it begins and rebuilds the transform from that
 * snapshot on every move, so changes never pile up between events. uninit returns the view to
 * ordinary fitting.
 */
package com.ralrino.csi;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.ralrino.csi.domain.Scene;

public class SceneBackgroundTouchController {

	/**
	 * currentTransform is the scene's own matrix, fetched again in init and on every touch, so
	 * edits here change the scene; previousTransform holds its state from when the current gesture
	 * began.
	 */
	private Matrix currentTransform, previousTransform;
	/**
	 * Where the single finger went down; a drag measures its total offset from this point.
	 */
	private PointF start;
	/**
	 * Finger spacing when the second finger went down; the zoom scale is the current spacing
	 * divided by this.
	 */
	private float distanceBetweenTouches;
	/**
	 * Finger positions at the start of a two-finger gesture, the baseline for the rotation angle;
	 * null once a gesture ends.
	 */
	private PointF initialTouch0, initialTouch1;
	private Mode mode;
	
	/**
	 * Rotations under this many degrees are ignored, so a pinch does not tilt the image by
	 * accident.
	 */
	private static final float MINIMUM_ROTATION = 2F;
	// Degrees per radian
	private static final float DEGREES_PER_RADIAN = 57.288353F;
	/**
	 * Spacing in pixels that two fingers need before they zoom; if they are closer when the second
	 * finger lands, the gesture stays a drag.
	 */
	private static final float MINIMUM_TOUCH_SEPARATION = 10F;
		
	private static enum Mode {
		NONE,
		DRAG, 
		ZOOM_ROTATE
	}
	
	public SceneBackgroundTouchController() {
		start = new PointF();
		previousTransform = new Matrix();
	}

	/**
	 * Layout parameter sizes stand for the view's size here. A transform that is not new is shown
	 * unchanged.
	 */
	public void init(ImageView view, Scene scene, Bitmap bitmap, boolean isNew) {
		view.setScaleType(ScaleType.MATRIX);
		
		currentTransform = scene.getBackgroundTransform();
		if (!isNew) {
			redraw(view);
			return;
		}
		
        float initialScale;
        
        // The tighter side decides the scale, so the bitmap covers the view. For a 400x300 view
        // and an 800x400 bitmap, 400/300 is not above 800/400, so the scale is 300/400 = 0.75.
        // That gives 600x300, which fills the height and overflows the width.
        if (((float)view.getLayoutParams().width/view.getLayoutParams().height ) > (float)bitmap.getWidth()/bitmap.getHeight()) {
    		initialScale = ((float)view.getLayoutParams().width/bitmap.getWidth());
    	} else {
    		initialScale = ((float)view.getLayoutParams().height/bitmap.getHeight());
    	}
        
        // As a pre-step, the centring acts before any rotation already held in the transform, so
        // that rotation turns the centred image; postScale then scales about the view's centre.
        currentTransform.preTranslate(view.getLayoutParams().width / 2F - bitmap.getWidth() / 2F, view.getLayoutParams().height / 2F - bitmap.getHeight() / 2F);
        currentTransform.postScale(initialScale, initialScale, view.getLayoutParams().width / 2F, view.getLayoutParams().height / 2F);
        redraw(view);
	}
	
	/**
	 * Drops matrix mode so the view fits its image again; the scene and its transform are left as
	 * they are.
	 */
	public void uninit(ImageView view, Scene scene) {
		view.setScaleType(ScaleType.FIT_CENTER);
		view.forceLayout();
	}
	
	/**
	 * The scene's matrix is fetched on every event, so the controller edits whichever scene it is
	 * handed. The event is always reported as consumed.
	 */
	public boolean onTouch(ImageView view, MotionEvent event, Scene scene) {
        
		currentTransform = scene.getBackgroundTransform();
        
        switch(event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            	this.onTouchStart(event);
                break;
                
            case MotionEvent.ACTION_MOVE:
            	onTouchMove(view, event);
                break;
                
            // Lifting any finger ends the whole gesture; a finger left down does nothing until a
            // fresh down event starts a drag.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            	onSingleOrMultiTouchEnd();
                break;
                
            case MotionEvent.ACTION_POINTER_DOWN:
            	this.onMultiTouchStart(event);
                break;	
        }
        
        return true;   
    }
	
	public void onTouchStart(MotionEvent event) {
    	distanceBetweenTouches = 0;
    	previousTransform.set(currentTransform);
        start.set(event.getX(),event.getY());
        mode = Mode.DRAG;
    }
    
    private void onSingleOrMultiTouchEnd() {
    	initialTouch0 = null;
    	initialTouch1 = null;
    	mode = Mode.NONE;
    }
    
    private void onTouchMove(ImageView view, MotionEvent event) {
        switch (mode) {
            case DRAG:
            	doDrag(view, event);
                break;
                
            case ZOOM_ROTATE:
            	doZoomRotate(view, event);
                break;
        }
    }
    
    /**
     * If the fingers are at most 10 pixels apart, the mode and snapshot from the first finger
     * stay, so the gesture keeps dragging.
     */
    private void onMultiTouchStart(MotionEvent event) {
    	distanceBetweenTouches = calculateSpaceBetweenTouchPoints(event);
    	
    	initialTouch0 = new PointF(event.getX(0),event.getY(0));
    	initialTouch1 = new PointF(event.getX(1),event.getY(1));

		if (distanceBetweenTouches > MINIMUM_TOUCH_SEPARATION) {
            previousTransform.set(currentTransform);
            mode = Mode.ZOOM_ROTATE;
        }
    }
    
    private void doDrag(ImageView view, MotionEvent event) {
		// Resetting to the snapshot before adding the full offset from start keeps moves from
		// adding up: a finger 30 pixels right of start always gives exactly 30 pixels of shift.
		currentTransform.set(previousTransform);
		currentTransform.postTranslate(event.getX() - start.x, event.getY() - start.y);
		redraw(view);
    }
    
    /**
     * Scale and rotation are each applied only past their threshold, both about the fingers'
     * current midpoint and both on top of the snapshot. Fingers that went down 100 pixels apart
     * and are now 150 apart give a scale of 1.5.
     */
    private void doZoomRotate(ImageView view, MotionEvent event) {
    	float currentDistance = calculateSpaceBetweenTouchPoints(event);
    	float changeOfAngle = getChangeOfAngle(event); 
    	
        if (currentDistance > MINIMUM_TOUCH_SEPARATION || Math.abs(changeOfAngle) > MINIMUM_ROTATION) {
            PointF mid = new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
            
            currentTransform.set(previousTransform);
            
            if (currentDistance > MINIMUM_TOUCH_SEPARATION) {
            	float scale = currentDistance / distanceBetweenTouches;
            	
            	currentTransform.postScale(
            			scale, 
            			scale, 
            			mid.x, 
            			mid.y);
            }
            
            if (Math.abs(changeOfAngle)> MINIMUM_ROTATION) {
            	currentTransform.postRotate(changeOfAngle, mid.x, mid.y);
            }
            
            redraw(view);
        }
    }
    
    
    /**
     * Takes the angle of the line from the first finger to the second now, subtracts its angle
     * when the second finger landed, and turns the result into the degrees postRotate expects.
     * With no baseline it reports no change.
     */
    private float getChangeOfAngle(MotionEvent event) {
    	if (initialTouch0 == null) {
    		return 0;
    	}
    	
		double original = Math.atan2(initialTouch1.y - initialTouch0.y, initialTouch1.x - initialTouch0.x);
		double current = Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
		
		return (float) (current - original) * DEGREES_PER_RADIAN;
    }

	private float calculateSpaceBetweenTouchPoints(MotionEvent event) {
		float dX = event.getX(0) - event.getX(1);
	    float dY = event.getY(0) - event.getY(1);
		
	    return (float) Math.sqrt( dX * dX + dY * dY);
	}
    
    /**
     * The scene's matrix becomes the image matrix, so the view shows the transform as edited.
     */
    private void redraw(ImageView view) {
		view.setImageMatrix(currentTransform);
    }
    
}
