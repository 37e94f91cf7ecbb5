/*
 * Title text view that shows its text uppercase in a comic style, painting a thick black stroke
 * with a drop shadow, then a thin white stroke, then a yellow-to-red gradient fill, all at a fixed
 * position.
 */
package com.ralrino.csi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class TitleView extends TextView
{
    public TitleView(Context context)
    {
        super(context);
    }

    public TitleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Overload for String arguments; null is ignored and keeps the old text, otherwise the text is
     * uppercased in the default locale with one trailing space.
     */
    public void setText(String text)
    {
        if (text == null)
        {
            return;
        }
        super.setText(text.toUpperCase() + " ");
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Adds 20 pixels to the measured width, since the text is drawn from x 15 with wide
        // strokes.
        setMeasuredDimension(getMeasuredWidth() + 20, getMeasuredHeight());
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        Paint fillPaint = new Paint();
        fillPaint.setTypeface(getTypeface());
        fillPaint.setTextSize(getTextSize());
        // Vertical gradient from y 20 to y 95, mirrored outside that band.
        fillPaint.setShader(new LinearGradient(0f, 20f, 0f, 95f, Color.YELLOW, Color.RED, Shader.TileMode.MIRROR));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        Paint blackOutlinePaint = new Paint();
        blackOutlinePaint.setTypeface(getTypeface());
        blackOutlinePaint.setTextSize(getTextSize());
        blackOutlinePaint.setColor(Color.BLACK);
        blackOutlinePaint.setStyle(Paint.Style.STROKE);
        blackOutlinePaint.setStrokeWidth(10f);
        blackOutlinePaint.setAntiAlias(true);
        blackOutlinePaint.setShadowLayer(4.0f, 6.0f, 6.0f, Color.BLACK);
        Paint whiteOutlinePaint = new Paint();
        whiteOutlinePaint.setTypeface(getTypeface());
        whiteOutlinePaint.setTextSize(getTextSize());
        whiteOutlinePaint.setColor(Color.WHITE);
        whiteOutlinePaint.setStyle(Paint.Style.STROKE);
        whiteOutlinePaint.setStrokeWidth(4f);
        whiteOutlinePaint.setAntiAlias(true);
        String s = getText().toString();
        // Order matters: each pass covers the one before, so the fill hides the inner part of both
        // strokes. Baseline 110 is fixed, not taken from the measured height.
        canvas.drawText(s, 15f, 110f, blackOutlinePaint);
        canvas.drawText(s, 15f, 110f, whiteOutlinePaint);
        canvas.drawText(s, 15f, 110f, fillPaint);
    }}
