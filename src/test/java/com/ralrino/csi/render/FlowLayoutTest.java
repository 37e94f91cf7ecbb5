package com.ralrino.csi.render;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;

import com.ralrino.csi.AppTestCase;

import org.junit.Test;

/**
 * Frames of mixed sizes are packed into the top-most, left-most free place, none over another.
 */
public class FlowLayoutTest extends AppTestCase
{
    @Test
    public void aChildGoesWhereItOverlapsNoOther()
    {
        FlowLayout layout = new FlowLayout(app, 5, 5);
        View a = child(layout, 100, 40);
        View tall = child(layout, 50, 100);
        View wide = child(layout, 200, 20);
        measure(layout, 300);
        assertEquals(101, tall.getLeft());
        assertEquals(0, tall.getTop());
        // Below the first child there is no room beside the tall one, so the wide one goes under it.
        assertEquals(0, wide.getLeft());
        assertEquals(101, wide.getTop());
        assertEquals(0, a.getTop());
    }

    @Test
    public void aChildThatFitsNoCornerTakesItsPlaceBelowTheOthers()
    {
        FlowLayout layout = new FlowLayout(app, 5, 5);
        child(layout, 250, 40);
        View tooWide = child(layout, 400, 10);
        View small = child(layout, 100, 10);
        measure(layout, 300);
        assertEquals(41, tooWide.getTop());
        assertEquals(52, small.getTop());
    }

    @Test
    public void childrenArePlacedInsideThePadding()
    {
        FlowLayout layout = new FlowLayout(app, 5, 5);
        layout.setPadding(10, 20, 10, 5);
        View first = child(layout, 100, 40);
        View second = child(layout, 100, 40);
        measure(layout, 230);
        assertEquals(10, first.getLeft());
        assertEquals(20, first.getTop());
        // 230 less 20 of padding leaves room for both side by side.
        assertEquals(111, second.getLeft());
        assertEquals(20 + 40 + 5, layout.getMeasuredHeight());
    }

    private static View child(FlowLayout layout, int width, int height)
    {
        View child = new View(layout.getContext());
        layout.addView(child, new FlowLayout.LayoutParams(width, height));
        return child;
    }

    private static void measure(FlowLayout layout, int width)
    {
        layout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
    }
}
