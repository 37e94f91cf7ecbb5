/*
 * Draggable circular handle drawn as a translucent filled and stroked disc, optionally with a
 * drawable centred on it. A touch down inside the square around the disc activates it and records
 * the finger and handle positions. Each move then shifts the handle by the finger's offset, hands
 * the point to the subclass's onMove and redraws. Up or secondary-pointer up deactivates it, and
 * it stays invisible until show().
 */
package com.ralrino.csi.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

@SuppressLint("ViewConstructor")
public abstract class Handle extends View
{
    /**
     * 30 density-independent pixels from the system density, e.g. 60 px at density 2; it sizes
     * both the drawing and the touch hit box.
     */
    private float radius;
    /**
     * Kept by reference: setLocation stores the caller's object and dragging mutates it in place.
     */
    private PointF location;
    private Paint fill = new Paint();
    private Paint stroke;

    private PointF start;
    private PointF origin;
    private boolean active;

    private Drawable drawable;

    @SuppressLint("NewApi")
    public Handle(Context context, PointF location, int fill, int stroke)
    {
        this(context, location, fill, stroke, 0);
    }

    @SuppressLint("NewApi")
    public Handle(Context context, PointF location, int fill, int stroke, int drawable)
    {
        super(context);
        this.fill.setAntiAlias(true);
        this.fill.setColor(fill);
        // Set after setColor, so 90 of 255 replaces the color's own alpha.
        this.fill.setAlpha(90);
        this.fill.setStyle(Paint.Style.FILL);

        this.stroke = new Paint();
        this.stroke.setAntiAlias(true);
        this.stroke.setColor(stroke);
        this.stroke.setAlpha(90);
        this.stroke.setStrokeWidth(3.0f);
        this.stroke.setStyle(Paint.Style.STROKE);

        this.location = location;
        this.radius = Resources.getSystem().getDisplayMetrics().density * 30;

        setVisibility(View.INVISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        if (drawable != 0) {
            this.drawable = getResources().getDrawable(drawable);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawCircle(location.x, location.y, radius, fill);
        canvas.drawCircle(location.x, location.y, radius, stroke);

        if (drawable != null) {
            float h = radius / 2;
            float w = radius / 3;
            // The icon box is two thirds of the radius wide and the radius tall, centred on
            // location; at radius 60 that is 40 by 60 px.
            drawable.setBounds((int) (location.x - w), (int)(location.y - h), (int) (location.x + w), (int)(location.y + h));
            drawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Masking drops the pointer index bits so multi-touch actions match these constants.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                onTouchStart(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchEnd();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onTouchEnd();
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
        }
        // False after an up or after a down outside the handle, so only gestures that started on
        // it are consumed.
        return active;
    }

    public void show()
    {
        setVisibility(View.VISIBLE);
    }

    public void hide()
    {
        setVisibility(View.GONE);
    }

    protected abstract void onMove(PointF location);


    public PointF getLocation()
    {
        return location;
    }

    public void setLocation(PointF location)
    {
        this.location = location;
        invalidate();
    }


    public void onTouchStart(MotionEvent event)
    {
        if (isTouchingMe(event)) {
            activate(event);
        } else {
            deactivate();
        }
    }

    public void onTouchEnd()
    {
        deactivate();
    }

    public void onTouchMove(MotionEvent event)
    {
        if (active) {
            // E.g. origin (100,100), start (110,105) and finger at (130,95) give (120,90).
            location.x = origin.x + (event.getX() - start.x);
            location.y = origin.y + (event.getY() - start.y);

            onMove(location);
            invalidate();
        }
    }

    private boolean isTouchingMe(MotionEvent event)
    {
        boolean touched = true;
        // Tests the bounding square with strict bounds, not the circle: corners outside the disc
        // count, exact edges don't.
        if (location.x - radius < event.getX() && location.x + radius > event.getX()) {
            if (location.y - radius < event.getY() && location.y + radius > event.getY()) {
                // touched
            } else {
                touched = false;
            }
        } else {
            touched = false;
        }

        return touched;
    }

    public boolean isActive()
    {
        return active;
    }

    public void activate(MotionEvent event)
    {
        start = new PointF(event.getX(), event.getY());
        // Copied so later moves measure from a fixed point while location itself changes.
        origin = new PointF(location.x, location.y);
        active = true;
    }

    public void deactivate()
    {
        start = null;
        origin = null;
        active = false;
    }
}
