/*
 * Shows one sticker image on a comic strip and lets the user drag, resize and rotate it. The group
 * holds two children over the same area: a StickerView that draws the image from the Sticker model
 * and turns taps and drags into activation and movement, and a Handle on the sticker's rotated
 * right-edge midpoint whose drags rewrite the model's scale and rotation. Position, scale,
 * rotation and the active flag all live in the shared Sticker object, which both children read and
 * write. Subclasses decide what a double tap does and what happens on activation.
 */
package com.ralrino.csi.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrino.csi.R;
import com.ralrino.csi.domain.Sticker;
import com.ralrino.csi.domain.io.ComicStripIOException;
import com.ralrino.csi.domain.io.L;
import com.ralrino.csi.domain.io.Storage;
import com.ralrino.csi.domain.io.Streams;
import com.ralrino.utils.Vectors;

import java.io.IOException;
import java.io.InputStream;

@SuppressLint("ViewConstructor")
public abstract class StickerViewGroup extends ViewGroup implements IsDecoration 
{
    /**
     * Shared model holding centre, half sizes, scale, rotation, active flag and image location;
     * both children read and write it, so changes show on the next draw.
     */
    private Sticker data;
    private Storage storage;
    /**
     * Shown only while the sticker is active.
     */
    private Handle resizeRotateHandle;
    
    @SuppressLint("NewApi")
	public StickerViewGroup(Context context, Sticker data, Storage storage, boolean withGestures)
    {
        super(context);
        // ViewGroup skips onDraw by default; this turns drawing on.
        setWillNotDraw(false);
        // Draws through a hardware layer where the API allows it, otherwise through a high-quality
        // drawing cache.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
        {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        } 
        else 
        {
            setDrawingCacheEnabled(true);
            setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
        }
        this.data = data;
        this.storage = storage;
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        // The sticker child must exist before the handle, because the handle's start point and
        // callbacks read the sticker's geometry.
        sticker = new StickerView(context, withGestures);
        addView(sticker);
        // The handle starts at the right-edge midpoint rotated about the centre, e.g. centre
        // (200,200), half width 50, scale 2, rotation 0 gives (300,200).
        PointF handleLocation = Vectors.rotate(sticker.getRightCentre(), getCentre(), this.data.getRotation());
        this.resizeRotateHandle = new Handle(context, handleLocation, Color.RED, Color.YELLOW)
        {
            @Override
            protected void onMove(PointF current)
            {
                // Both calls take the finger position: resize sets the scale from its distance to
                // the centre, rotate sets the angle from its direction.
                sticker.maybeResize(sticker.getRightCentre(), current);
                sticker.maybeRotate(sticker.getRightCentre(), current);
            }
            @Override
            public void onTouchEnd()
            {
                super.onTouchEnd();
                sticker.postInvalidate();
            }
        };
        addView(resizeRotateHandle);
        onSettingsChanged();
    }
    @Override
    public void deactivate()
    {
    	sticker.deactivate();
        postInvalidate();
    }
    public void onSettingsChanged()
    {
    	sticker.onSettingsChanged();
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {        
        // Both children are laid out over the group's rectangle; nothing is laid out again when
        // the bounds are unchanged.
        if (changed)
        {
        	sticker.layout(left, top, right, bottom);
        	resizeRotateHandle.layout(left, top, right, bottom);
        }
    }

    public boolean isActive()
    {
        return sticker.isActive();
    }
       
    public PointF getCentre()
    {
        return sticker.getCentre();
    }

    public void setCentre(PointF centre)
    {
        sticker.setCentre(centre);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The sticker is deactivated only when the base View handling doesn't consume the event;
        // the method returns false either way.
        if (super.onTouchEvent(event))
        {
        }
        else
        {
            // Read before deactivating, since deactivate clears the flag.
            boolean wasActive = data.isActive();
        	sticker.deactivate();
            if (wasActive)
            {
                // ask the parent to lay out again after deactivation
                getParent().requestLayout();
            }
        }
        return false;
    }
    
    /**
     * Draws the bitmap transformed by the model and turns touches into activation and dragging;
     * its active flag decides whether it keeps the rest of a gesture.
     */
    class StickerView extends View
    {
        private GestureDetector gd;
        private boolean active;
        private PointF start, origin;
        private boolean moving;
        public StickerView(Context context, boolean withGestures)
        {
            super(context);
            paint.setDither(true);
    		paint.setFilterBitmap(true);
    		paint.setAntiAlias(true);
            if (withGestures)
            {
	            // Without gestures there is no detector, so double tap and long press do nothing.
	            gd = new GestureDetector(context, newGestureListener());
            }
    	}
        private GestureDetector.OnGestureListener newGestureListener()
        {
        	return new GestureDetector.SimpleOnGestureListener()
            {
        		@Override
                public boolean onDoubleTap(MotionEvent e)
        		{
        			edit();
        			return true;
        		}
        		public void onLongPress(MotionEvent e)
                {
                    if (isActive() && !moving)
                    { 
                        contextEdit();
                    }
                }
            };
        }
    	/**
    	 * The tap is rotated back by the negative rotation around the centre, then checked against
    	 * the unrotated box of half size times scale. For centre (200,200), half width 50 and
    	 * scale 2 the box spans x 100 to 300; points on the edge count as outside.
    	 */
    	private boolean isTouchingMe(MotionEvent event)
        {
            float halfWidth = data.getHalfWidth() * data.getScale();
            float halfHeight = data.getHalfHeight() * data.getScale();
            PointF tap = new PointF(event.getX(), event.getY());
            tap = Vectors.rotate(tap, data.getCentre(), -data.getRotation());
            boolean isWithinHorizontalBounds = data.getCentre().x - halfWidth < tap.x && data.getCentre().x + halfWidth > tap.x;
            if (isWithinHorizontalBounds)
            {
                boolean isWithinVerticalBounds = data.getCentre().y - halfHeight < tap.y && data.getCentre().y + halfHeight > tap.y;
                return isWithinVerticalBounds;
            }
            else
            {
                return false;
            }
        }
        public void onTouchStart(MotionEvent event)
        {
            if (isTouchingMe(event))
            {
                activate(event);
            }
            else
            {
    			deactivate();
            }
        }
        public void onTouchEnd()
        {
            invalidate();
            moving = false;
        }
        public void onTouchMove(MotionEvent event)
        {
            if (active)
            {
                moving = true;
                // New centre is the centre at touch-down plus the finger's offset since
                // touch-down, e.g. origin (200,200), start (100,100), finger (130,90) gives
                // (230,190).
                data.getCentre().x = origin.x + (event.getX() - start.x);
                data.getCentre().y = origin.y + (event.getY() - start.y);
                // Keeps the handle on the moved sticker's rotated right edge.
                resizeRotateHandle.setLocation(Vectors.rotate(getRightCentre(), getCentre(), data.getRotation()));
                postInvalidate();
            }
        }        
        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            // Events the detector consumes, such as a double tap, skip the down, move and up
            // handling below.
            if (gd != null && gd.onTouchEvent(event))
            {
                return true;
            }
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                    onTouchStart(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onTouchMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    onTouchEnd();
                    break;
            }
            // Returning false on a down outside the sticker leaves the gesture to other views;
            // while active, the moves keep coming here.
            return active;
        }
        public boolean isActive()
        {
            return active;
        }
        
        public PointF getTRCorner()
        {
            // Corner of the unrotated box; rotation is not applied.
            return new PointF(data.getCentre().x + data.getHalfWidth() * data.getScale(), data.getCentre().y - data.getHalfHeight() * data.getScale());
        }
        public PointF getRightCentre()
        {
            return new PointF(data.getCentre().x + data.getHalfWidth() * data.getScale(), data.getCentre().y);
        }
        public PointF getCentre()
        {
            return data.getCentre();
        }
        public void setCentre(PointF centre)
        {
            data.setCentre(centre);
            postInvalidate();
        }
    	private Paint paint = new Paint();
    	private Bitmap bitmap;
       
        public void onSettingsChanged()
        {
            postInvalidate();
        }
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void activate(MotionEvent event)
        {
            // While active the view drops its hardware layer; deactivate restores it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
            {
                setLayerType(LAYER_TYPE_NONE, null);
            }
            // Touch point and centre at touch-down, the reference for the drag offset in
            // onTouchMove.
            start = new PointF(event.getX(), event.getY());
            origin = new PointF(data.getCentre().x, data.getCentre().y);
            active = true;
            resizeRotateHandle.setVisibility(VISIBLE);
            onActivate(StickerViewGroup.this.getId());
            data.setActive(true);
        }
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void deactivate()
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
            {
                setLayerType(LAYER_TYPE_HARDWARE, null);
            }
            start = null;
            origin = null;
            active = false;
            resizeRotateHandle.setVisibility(INVISIBLE);
            data.setActive(false);
        }
        public void maybeResize(PointF rightCentre, PointF drag)
        {
            // Scale is the finger's distance from the centre over the half width, so the right
            // edge lands under the finger: half width 50 dragged 150 away gives scale 3.
            float actualDistance = Vectors.distance(drag, getCentre()); 
            data.setScale(actualDistance / data.getHalfWidth());
        }
        public void setRotation(PointF current)
        {
        }
        public void maybeRotate(PointF rightCentre, PointF drag)
        {
            // Rotation is the angle from the east unit vector to the direction from the centre to
            // the finger.
            data.setRotation(Vectors.angle(Vectors.UNIT_VECTOR_EAST, Vectors.unitVector(getCentre(), drag)));
            postInvalidate();            
        }
        @Override
    	protected void onDraw(android.graphics.Canvas canvas)
    	{
    		super.onDraw(canvas);
    		initSettings();
            prepareCanvas(canvas);
            // Drawing at minus the half sizes centres the bitmap on the origin, which
            // prepareCanvas has moved to the sticker centre.
            canvas.drawBitmap(getBitmap(), -data.getHalfWidth(), -data.getHalfHeight(), paint);
            unprepareCanvas(canvas);
    	}
    	private Bitmap getBitmap()
    	{
    		// Decoded once and cached; the fallback image is not stored, so after a failure each
    		// draw tries the load and alerts again.
    		if (bitmap == null)
    		{
    			InputStream input = null;
    			try
    			{
    				try
    				{
    					input = storage.openImageInputStreamForCurrentStrip(data.getImageUri());
    					bitmap = BitmapFactory.decodeStream(input);
    					// decodeStream returns null for data it can't decode; this turns that into
    					// an exception so the fallback is used.
    					if (bitmap == null)
    					{
    						throw new ComicStripIOException(new IOException("not an image: " + data.getImageUri()));
    					}
    				}
    				finally
    				{
    					Streams.close(input);
    				}
    			}
    			catch (ComicStripIOException e)
    			{
    				// fall back to the empty frame image when the sticker can't be loaded
    				L.e("couldn't decode sticker image", e);
    				L.alert(getContext(), "couldn't decode sticker image");
    				return BitmapFactory.decodeResource(getResources(), R.drawable.bg_empty_frame);
    			}
    		}
    		return bitmap;
    	}
    	private void initSettings()
    	{
    	}
    	private void prepareCanvas(Canvas canvas)
        {
            // save pairs with restore in unprepareCanvas. Translate, then scale, then rotate makes
            // the bitmap scale and turn about the sticker centre, and canvas.rotate reads the
            // value in degrees.
            canvas.save();
            float scale = data.getScale();
            canvas.translate(data.getCentre().x, data.getCentre().y);
            canvas.scale(scale, scale);
            canvas.rotate(data.getRotation());
        }
        private void unprepareCanvas(Canvas canvas)
        {
            canvas.restore();
        }
    }
    
    private StickerView sticker;
      
    protected abstract void edit();
    protected abstract void onActivate(int id);
}
