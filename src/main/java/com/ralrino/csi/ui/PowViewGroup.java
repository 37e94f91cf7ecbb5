/*
 * Shows one editable text caption drawn along a straight or quadratic curved baseline, with drag
 * handles for resizing, rotating and bending it when editable. The group holds an inner PowView
 * that draws the text and handles dragging, plus two Handle children laid out in the same
 * coordinates. All geometry lives in the shared POW object. Centre, size, font size and curve
 * control are stored unrotated, and are rotated about the centre only for drawing, handle
 * placement and hit testing. A touch-down activates the caption and moves drag it, while the
 * handles rewrite size, rotation and curve control before the view redraws.
 */
package com.ralrino.csi.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrino.csi.R;
import com.ralrino.csi.domain.Font;
import com.ralrino.csi.domain.POW;
import com.ralrino.csi.domain.POWSettings;
import com.ralrino.utils.Vectors;

/**
 * Subclasses supply edit(), called on a double tap, and onActivate(), called with this group's
 * view id whenever a touch activates the caption.
 */
@SuppressLint("ViewConstructor")
public abstract class PowViewGroup extends ViewGroup implements IsDecoration {
	
	private PowView pow;
	/**
	 * Shared model: both views read and write its centre, size, rotation and curve control
	 * directly.
	 */
	private POW data; 
	/**
	 * When false, the curve handle carries the unlock drawable and any bend snaps back to straight
	 * on release.
	 */
	private boolean advancedFeaturesEnabled; 
	private boolean editable;
	private Font font; 

	/**
	 * Both handles are created only when editable and stay null otherwise.
	 */
	private Handle resizeRotateHandle; 
	private Handle curveHandle; 
	
	@SuppressLint("NewApi")
	public PowViewGroup(Context context, Font font, POWSettings data, boolean editable, boolean advancedFeaturesEnabled) {
		super(context);
		this.advancedFeaturesEnabled = advancedFeaturesEnabled;
		setWillNotDraw(false);
		// Inactive captions are cached in a hardware layer on newer platforms, or in a
		// high-quality drawing cache on older ones.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			setDrawingCacheEnabled(true);
			setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
		}
		this.font = font; 
		this.data = data; 
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The text view is added before the handles so that the later children, the handles, draw
		// above it. The handles also need it to exist to get their start positions.
		this.pow = new PowView(context, editable);
		this.addView(pow);					
		this.editable = editable; 
		if (this.editable) {			
			// Starts at the top-right corner. Each move sets both size and rotation from the drag
			// point relative to the centre.
			this.resizeRotateHandle = new Handle(context, pow.getTRCorner(), Color.RED, Color.YELLOW) {
				protected void onMove(PointF pointInViewGroup) {
					pow.maybeResize(pow.getRightCentre(), pointInViewGroup);
					pow.maybeRotate(pow.getRightCentre(), pointInViewGroup);
				}
			
				public void onTouchEnd() {
					super.onTouchEnd();
					pow.postInvalidate(); 
				}
			};
			this.addView(resizeRotateHandle);
			
			// Without advanced features the curve handle gets the unlock drawable; 0 is passed
			// otherwise.
			int drawableId = this.advancedFeaturesEnabled ? 0 : R.drawable.ic_unlock;
			
			// Starts at the stored curve control, rotated into view coordinates.
			this.curveHandle = new Handle(context,
					Vectors.rotate(data.getCurveControl(), getCentre(), this.data.getRotation()), Color.BLUE, Color.YELLOW, drawableId) {
				public void onTouchStart(MotionEvent ev) {					
					super.onTouchStart(ev);
				};
				
				protected void onMove(PointF pointInViewGroup) {
					pow.adjustCurve(pointInViewGroup);
				}
			
				public void onTouchEnd() {
					super.onTouchEnd();
					// Without advanced features the bend is temporary. Setting the control to the
					// centre makes isNotCurved true, so the text is straight again, and the handle
					// is moved back onto it.
					if (!PowViewGroup.this.advancedFeaturesEnabled) {
						pow.adjustCurve(new PointF(PowViewGroup.this.getCentre().x, PowViewGroup.this.getCentre().y));
						curveHandle.setLocation(PowViewGroup.this.data.getCurveControl());
					}
					pow.postInvalidate(); 
				}
			};
			this.addView(this.curveHandle);
		}
		// Applies paints, corners and text from data once all children exist.
		this.onSettingsChanged();
	}
	
	public void deactivate() {
		this.pow.deactivate();
		this.postInvalidate(); 
	}

	public void onSettingsChanged() { 
		this.pow.onSettingsChanged();		
	};
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Every child gets the group's full bounds, so a point in group coordinates is valid in
		// each child. Nothing is laid out again when the bounds are unchanged.
		if (changed) {
			this.pow.layout(l, t, r, b);		
			if (this.editable) {
				this.resizeRotateHandle.layout(l, t, r, b); 
				this.curveHandle.layout(l, t, r, b); 
			}
		}		
	}
	
	protected abstract void edit(); 
	protected abstract void onActivate(int idOfPow); 	
	
	public boolean isActive() {
		return this.pow.isActive(); 
	}
	
	public String getText() {
		return this.pow.getText(); 
	}
	
	public void setText(String text) {
		this.pow.setText(text);
	}		

	public PointF getCentre() {
		return this.pow.getCentre();
	}
	
	public void setCentre(PointF centre) {
		this.pow.setCentre(centre);		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {				
		// A touch the group's own View handling does not claim counts as a tap off the caption.
		// The caption is deactivated, and the parent is laid out again only if the data was active
		// before. Returning false leaves the event unconsumed.
		boolean processed = super.onTouchEvent(event); 		
		if (!processed) {
			boolean wasActive = this.data.isActive();
			this.pow.deactivate(); 
			if (wasActive) {
				this.getParent().requestLayout();
			}
		}
		return false; 
	}	
	
	/**
	 * Draws the text on its path and moves the caption. It reads and writes the enclosing group's
	 * data, font and handles.
	 */
	class PowView extends View {
	
		private boolean active;
		private String text;
		private PointF tl = new PointF(); 
		private PointF tr = new PointF(); 
		private Path path = new Path();
		private Paint fill = new Paint();
		private Paint stroke = new Paint();
		private Paint highlight = new Paint(); 
		private GestureDetector gd;
		/**
		 * Width-to-height ratio, captured on the first draw after the size is specified.
		 * maybeResize keeps it while scaling.
		 */
		private float ratio;
		/**
		 * Touch-down point, plus the centre and curve control at that moment. Drags add the
		 * finger's offset to these, so motion does not build up error. All three are null while
		 * inactive.
		 */
		private PointF start;
		private PointF origin;
		private PointF curveControlOrigin;
		/**
		 * Set by moves and cleared on touch end. A long press opens contextEdit only when not
		 * moving.
		 */
		private boolean moving;
		
		public PowView(Context context, boolean editable) {
			super(context); 
			if (editable) {
				this.gd = new GestureDetector(context, newGestureListener());
			}
		}
		
		private GestureDetector.OnGestureListener newGestureListener() {
			return new GestureDetector.SimpleOnGestureListener() {				
				@Override
				public boolean onDoubleTap(MotionEvent e) {
					PowViewGroup.this.edit(); 
					return true; 
				}
				
				public void onLongPress(MotionEvent e) {
					if (PowView.this.isActive()) {
						if (!moving) {
							PowViewGroup.this.contextEdit(); 
						} 
					}
				};
			};
		}
		
		public boolean onTouchEvent(MotionEvent ev) {
			if (this.gd != null) {
				// The gesture detector sees each event first. If it consumes one, such as a double
				// tap, the event is not treated as a drag. Returning active claims further events
				// only while the caption is active.
				if (!this.gd.onTouchEvent(ev)) {							
					switch (ev.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_DOWN: onTouchStart(ev); break;
						case MotionEvent.ACTION_MOVE: onTouchMove(ev); break;			
						// A second finger lifting ends the drag, just as the last finger does.
						case MotionEvent.ACTION_POINTER_UP:
						case MotionEvent.ACTION_UP: onTouchEnd(); break;						
					}			
					return this.active; 
				} else {
					return true; 
				}
			} else {
				switch (ev.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN: onTouchStart(ev); break;
					case MotionEvent.ACTION_MOVE: onTouchMove(ev); break;			
					case MotionEvent.ACTION_POINTER_UP:
					case MotionEvent.ACTION_UP: onTouchEnd(); break;						
				}			
				return this.active; 
			}
		}
				
		
		private boolean isTouchingMe(MotionEvent e) {
			float halfWidth = data.getHalfWidth();
			float halfHeight = data.getHalfHeight();

			// Undoes the rotation so the test can use an unrotated box.
			PointF pointInViewGroup = Vectors.rotate(new PointF(e.getX(), e.getY()), data.getCentre(), -data.getRotation());
			
			// shift the point by the height of the quadratic curve at its x position
			float theta = 1/((getRightCentre().x - getLeftCentre().x) / (pointInViewGroup.x - getLeftCentre().x));
			float y = 
				  (1-theta) * (1-theta) * getLeftCentre().y 
				+ 2 * (1-theta) * theta * data.getCurveControl().y 
				+ theta * theta * getRightCentre().y;
			
			pointInViewGroup.y += getCentre().y - y;

			// Comparisons are strict, so a point exactly on an edge is outside.
			if (data.getCentre().x - halfWidth < pointInViewGroup.x && 
				data.getCentre().x + halfWidth > pointInViewGroup.x) {
				if (data.getCentre().y - halfHeight < pointInViewGroup.y && 
					data.getCentre().y + halfHeight > pointInViewGroup.y)	{
					return true; 
				} else {
					return false; 					
				}
			} else {
				return false; 
			}
		}
		
		/**
		 * A touch-down inside the caption activates it and records the drag origins; a touch-down
		 * outside deactivates it.
		 */
		public void onTouchStart(MotionEvent e) {
			if (isTouchingMe(e)) {
				activate(e);
			} else {
				deactivate(); 
			}
		}
		
		public void onTouchEnd() {
			moving = false;
			invalidate(); 
		}
		
		public void onTouchMove(MotionEvent e) {
			if (this.active) {				
				moving = true;
				float deltaX = e.getX() - start.x;
				float deltaY = e.getY() - start.y;
				
				// Centre and curve control move by the same offset, so the bend keeps its shape.
				// For example, start (10,10) and finger at (30,15) move the centre by (20,5) from
				// its origin.
				data.getCentre().x = origin.x + deltaX;
				data.getCentre().y = origin.y + deltaY;

				data.getCurveControl().x = curveControlOrigin.x + deltaX;
				data.getCurveControl().y = curveControlOrigin.y + deltaY;
								
				// Handles live in view coordinates, so the unrotated points are rotated about the
				// centre before placing them.
				resizeRotateHandle.setLocation(
						Vectors.rotate(getRightCentre(), getCentre(), data.getRotation()));
				
				curveHandle.setLocation(
						Vectors.rotate(
								new PointF(data.getCurveControl().x, data.getCurveControl().y),								 
								getCentre(), data.getRotation()));
 				
				this.postInvalidate();
			}
		}
		
		public boolean isActive() {
			return this.active; 
		}
		
		public String getText() {
			return this.text;
		}
		
		public void setText(String text) {
			this.text = text;
			// Makes the next draw measure the size again from the new text.
			data.unspecifySize();
			postInvalidate(); 
		}
		
		public PointF getTRCorner() {
			return new PointF(
					data.getCentre().x + data.getHalfWidth(),
					data.getCentre().y - data.getHalfHeight());
		}

		public PointF getBLCorner() {
			return new PointF(
					data.getCentre().x - data.getHalfWidth(),
					data.getCentre().y + data.getHalfHeight());
		}

		public PointF getLeftCentre() {
			return new PointF(
					data.getCentre().x - data.getHalfWidth(), 
					data.getCentre().y); 
		}
		
		public PointF getRightCentre() {
			return new PointF(
					data.getCentre().x + data.getHalfWidth(), 
					data.getCentre().y); 
		}		
		
		public PointF getCentre() {
			return data.getCentre();
		}
		
		public void setCentre(PointF centre) {
			data.setCentre(centre);
			postInvalidate(); 
		}
		
		public void onSettingsChanged() {
			
			// These corner values are overwritten on every draw.
			tr.x = data.getHalfWidth();
			tr.y = -data.getHalfHeight();
			
			tl.x = -data.getHalfWidth();
			tl.y = -data.getHalfHeight();
			
			data.getTextStyle().initStrokePaint(stroke, font.getTypeface(), data.getFontSize());
			data.getTextStyle().initHighlightPaint(highlight, font.getTypeface());     
			data.getTextStyle().initFillPaint(fill, font.getTypeface());

			
			// Setting the text again also clears the specified size.
			this.setText(data.getText());
					
			postInvalidate();
		}

		
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void activate(MotionEvent start) {			
			// While active the view drops its hardware layer; deactivate restores it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				setLayerType(View.LAYER_TYPE_NONE, null);
			}
			this.start = new PointF(start.getX(), start.getY()); 
			this.origin = new PointF(data.getCentre().x, data.getCentre().y); 
			this.curveControlOrigin = new PointF(data.getCurveControl().x, data.getCurveControl().y); 
			this.active = true;
			// A group that is not editable has no handles.
			if (editable) {
				resizeRotateHandle.setVisibility(View.VISIBLE);
				curveHandle.setVisibility(View.VISIBLE); 
			}
			// Local state and handle visibility are set before the subclass is notified; the data
			// is marked active last.
			onActivate(PowViewGroup.this.getId()); 
			data.setActive(true);
		}
		
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void deactivate() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}
			this.start = null; 
			this.origin = null;
			this.curveControlOrigin = null;
			this.active = false; 
			if (editable) {
				resizeRotateHandle.setVisibility(View.INVISIBLE);
				curveHandle.setVisibility(View.INVISIBLE); 
			}
			data.setActive(false);
		}
		
		public void maybeResize(PointF anchor, PointF anotherPoint) {
			// Width is twice the handle's distance from the centre, height follows the stored
			// ratio, and font size matches height. For example, ratio 3 and distance 90 give width
			// 180, height 60 and font size 60.
			float dist = Vectors.distance(anotherPoint, getCentre());
			data.setWidth(2 * dist);
			data.setHeight(data.getWidth() / this.ratio);
			data.setFontSize(data.getHeight());
		}
		
		public void maybeRotate(PointF anchor, PointF anotherPoint) {
			// Rotation is the angle between east and the centre-to-handle direction. The curve
			// handle is placed again because its view position depends on rotation.
			float angle = Vectors.angle(Vectors.UNIT_VECTOR_EAST, Vectors.unitVector(getCentre(), anotherPoint));
			data.setRotation(angle);
			curveHandle.setLocation(Vectors.rotate(data.getCurveControl(), data.getCentre(), data.getRotation()));

			postInvalidate();
		}
		
		public void setRotation(PointF anotherPoint) {
			float dist = Vectors.distance(anotherPoint, getCentre());
			data.setWidth(2 * dist);
			data.setHeight(data.getWidth() / this.ratio);
			data.setFontSize(data.getHeight());
		}
		
		public void adjustCurve(PointF anotherPoint) {
			// Stores the control unrotated by rotating the view-coordinate point back about the
			// centre.
			data.setCurveControl(
					Vectors.rotate(anotherPoint, getCentre(), -data.getRotation()));
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);            

			// Size and handles are settled before paints and canvas are prepared, because
			// initPaint reads the current size.
			initSettings();
			initPaint();
             
            prepareCanvas(canvas);
            
            // After translating to the centre and rotating, both ends sit on the bottom edge, so
            // the text's baseline runs along it.
            tl.x = -data.getHalfWidth();
            tl.y = data.getHalfHeight();

            tr.x = data.getHalfWidth();
            tr.y = data.getHalfHeight();
            
            path.reset(); 
            path.moveTo(tl.x, tl.y);
            
            if (isNotCurved()) {
            	path.lineTo(tr.x, tr.y);
            } else {
            	// Moves the control into the canvas's centre-based frame and lowers it by half the
            	// height to match the baseline.
            	float dx = data.getCurveControl().x - getCentre().x; 
            	float dy = (data.getCurveControl().y + data.getHalfHeight()) - getCentre().y;
            	
            	path.quadTo(dx, dy, tr.x, tr.y);   
            }            

            // Text starts 8% of the font size in from the start of the path and sits a quarter of
            // the height above it.
            float hOffset = data.getFontSize() * 0.08f;
            float vOffset = -data.getHeight() / 4;
            
            if (draftMode()) {
            	this.drawText(canvas, path, hOffset, vOffset, stroke, this.text);
            } else {
            	// Layers are drawn stroke, then highlight, then fill, so the fill ends up on top.
            	this.drawText(canvas, path, hOffset, vOffset, stroke, this.text);  
            	this.drawText(canvas, path, hOffset, vOffset, highlight, this.text);
            	this.drawText(canvas, path, hOffset, vOffset, fill, this.text);            
            	
            }
            
            unprepareCanvas(canvas);      
		}            	

		private boolean isNotCurved() {
			PointF a = data.getCurveControl();
			PointF b = data.getCentre(); 
			// Counts as straight when the control is within 0.01 of the centre on both axes.
			if (Math.abs(a.x - b.x) > 0.01f) {
				return false; 
			} else {
				if (Math.abs(a.y - b.y) > 0.01f) {
					return false;
				} else {
					return true; 
				}
			}
		}
		
		private void initSettings() {
			// An unspecified size is measured from the text: height equals font size and width is
			// 1.2 times the text width, so text measuring 100 gives width 120.
			if (!data.isSizeSpecified()) {
				data.setHeight(data.getFontSize());
				data.setWidth(stroke.measureText(text) * 1.2f);
				if (resizeRotateHandle != null) {
					resizeRotateHandle.setLocation(Vectors.rotate(getRightCentre(), getCentre(), data.getRotation()));
				}
				if (PowViewGroup.this.curveHandle != null) {
					PowViewGroup.this.curveHandle.setLocation(Vectors.rotate(
							data.getCurveControl(), getCentre(), data.getRotation())); 				
				} 
			} else {
				// Ratio is computed once, as twice the half width over the height, for example 120
				// / 40 = 3.
				if (ratio == 0f) {
					float w = Vectors.distance(getRightCentre(), getCentre()) * 2; 
					float h = data.getHeight();
					ratio = w / h; 				
				} 
			}
		}
		
		private void initPaint() {
			if (draftMode()) {
				data.getTextStyle().prepareDraftStrokePaint(stroke, data.getFontSize());
			} else {
				data.getTextStyle().prepareFillPaint(fill, data.getFontSize(), 
						-data.getHalfWidth(), -data.getHalfHeight(), data.getHalfWidth(), data.getHalfHeight());          
	            data.getTextStyle().prepareStrokePaint(stroke, data.getFontSize());
	            data.getTextStyle().prepareHighlightPaint(highlight, data.getFontSize());	          
			}
		}
		
		private void prepareCanvas(Canvas canvas) {
			// Paired with unprepareCanvas so the translation and rotation do not carry over to
			// later drawing.
			canvas.save();
			canvas.translate(data.getCentre().x, data.getCentre().y);
            canvas.rotate(data.getRotation());			
		}
		
		private void unprepareCanvas(Canvas canvas) {
			canvas.restore();
		}
		
		private boolean draftMode() {
			return false; 
		}
		
		private void drawText(Canvas canvas, Path path, float hOffset, float vOffset, Paint paint, String text) {
			canvas.drawTextOnPath(text, path, hOffset, vOffset, paint);
		}
	}
}
