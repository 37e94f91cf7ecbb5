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
     * null leaves the current text unchanged.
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
        // The extra 20 px covers the 15 px left offset used in onDraw plus the outline.
        setMeasuredDimension(getMeasuredWidth() + 20, getMeasuredHeight());
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        Paint paint = new Paint();
        paint.setTypeface(getTypeface());
        paint.setTextSize(getTextSize());
        // The gradient spans fixed pixel rows 20 to 95 whatever the text size, and mirrors beyond
        // them.
        paint.setShader(new LinearGradient(0f, 20f, 0f, 95f, Color.YELLOW, Color.RED, Shader.TileMode.MIRROR));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        Paint paint1 = new Paint();
        paint1.setTypeface(getTypeface());
        paint1.setTextSize(getTextSize());
        paint1.setColor(Color.BLACK);
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setStrokeWidth(10f);
        paint1.setAntiAlias(true);
        paint1.setShadowLayer(4.0f, 6.0f, 6.0f, 0xff000000);
        Paint paint2 = new Paint();
        paint2.setTypeface(getTypeface());
        paint2.setTextSize(getTextSize());
        paint2.setColor(Color.WHITE);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(4f);
        paint2.setAntiAlias(true);
        String s = getText().toString();
        // The order matters. The thick shadowed black outline goes first, then the white outline,
        // and the fill last on top. All use a fixed baseline at y=110.
        canvas.drawText(s, 15f, 110f, paint1);
        canvas.drawText(s, 15f, 110f, paint2);
        canvas.drawText(s, 15f, 110f, paint);
    }}
