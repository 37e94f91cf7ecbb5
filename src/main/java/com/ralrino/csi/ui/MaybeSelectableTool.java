/*
 * Square tool slot that wraps a given view with a transparent click layer on top, which takes the
 * taps for the slot. The slot can be marked available, or dimmed with a lock icon, and it can be
 * highlighted when selected.
 */
package com.ralrino.csi.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrino.csi.R;

@SuppressLint("ViewConstructor")
public class MaybeSelectableTool extends FrameLayout
{
    private FrameLayout click;

    public MaybeSelectableTool(Context context, View tool, int padding)
    {
        super(context);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tool);

        setPadding(padding, padding, padding, padding);
        setFocusable(true);

        click = new FrameLayout(context);
        // Added after the tool, so it lies above it and receives touches first.
        addView(click);
        click.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        click.setPadding(padding, padding, padding, padding);
    }

    public void makeAvailable(OnClickListener listener)
    {
        click.setOnClickListener(listener);
    }

    public void makeUnavailable(OnClickListener listener)
    {
        click.setOnClickListener(listener);
        // Translucent black with alpha 0x99 of 0xFF, which dims the tool beneath.
        click.setBackgroundColor(0x99000000);

        ImageView lock = new ImageView(getContext());
        lock.setImageResource(R.drawable.ic_unlock);
        lock.setScaleType(ImageView.ScaleType.CENTER);
        click.addView(lock);
    }

    public void select()
    {
        setBackgroundColor(getResources().getColor(R.color.selected));
    }

    public void unselect()
    {
        // Resource id 0 clears the highlight background.
        setBackgroundResource(0);
    }

    // Forces the tool to be square, sized by the available height.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int size = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(size, size);

        // Also writes the size back into the layout params, which the constructor set, so the
        // parent lays the slot out square too.
        getLayoutParams().width = size;
        getLayoutParams().height = size;

        // Children are then measured at exactly size by size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }
}
