/*
 * Arranges child views by packing each one into the first free top-left corner, scanning corners
 * row by row from the top. onMeasure does all the placement work. It measures each visible child,
 * asks a fresh Spaces tracker for a corner that fits within the padded width, and stores the
 * result in the child's LayoutParams x and y. onLayout only reads those stored values, so it
 * depends on a measure pass having run first. Spaces keeps a list of occupied rectangles (Used)
 * and a sorted list of candidate corners (Coord), and the measured size is the bounding box of the
 * placed children plus padding.
 */
package com.ralrino.csi.render;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralrino.csi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A simple Flow Layout implementation.
 *
 * Children are placed at the top-most, left-most free position in which they fit.
 */
public class FlowLayout extends ViewGroup {

  public FlowLayout(Context c, int i, int j) {
    super(c);
  }

  // Positions were calculated during measuring
  protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b)
  {
    final int count=getChildCount();

    for (int i = 0; i < count; i++)
    {
      final View child = getChildAt(i);
      final LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
      // Each child goes to the x and y that onMeasure stored in its LayoutParams, which already
      // include the left and top padding, and keeps its measured size.
      child.layout(layoutParams.x, layoutParams.y, layoutParams.x + child.getMeasuredWidth(),
          layoutParams.y + child.getMeasuredHeight());
    }
  }

  @Override
  protected boolean checkLayoutParams(final ViewGroup.LayoutParams params) {
    // ViewGroup converts parameters that fail this check through
    // generateLayoutParams(ViewGroup.LayoutParams), which keeps the LayoutParams casts in
    // onMeasure and onLayout valid.
    return params instanceof LayoutParams;
  }

  @Override
  protected LayoutParams generateDefaultLayoutParams() {

    return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  @Override
  public LayoutParams generateLayoutParams(final AttributeSet attrs)
  {
    return new LayoutParams(getContext(), attrs);
  }

  @Override
  protected LayoutParams generateLayoutParams(final ViewGroup.LayoutParams p)
  {
    // Only width and height are copied, so any margins or other fields of p are dropped, and x and
    // y start at 0.
    return new LayoutParams(p.width, p.height);
  }

  public static class LayoutParams extends ViewGroup.LayoutParams
  {

    /**
     * Pixel offsets written by onMeasure and read by onLayout; they are package-private, so only
     * code in this package sets them.
     */
    int x;
    int y;
    public int horizontalSpacing;
    public boolean breakLine;

    public LayoutParams(final Context c, final AttributeSet attrs)
    {
      super(c, attrs);
      final TypedArray a = c.obtainStyledAttributes(attrs,
          R.styleable.FlowLayout_LayoutParams);
      try
      {
        // If the attributes are missing, horizontalSpacing falls back to -1 and breakLine to
        // false.
        horizontalSpacing = a.getDimensionPixelSize(
            R.styleable.FlowLayout_LayoutParams_layout_horizontalSpacing, -1);
        breakLine = a.getBoolean(R.styleable.FlowLayout_LayoutParams_layout_breakLine, false);
      }
      finally
      {
        // The recycle call sits in finally so the TypedArray is returned even if reading an
        // attribute throws.
        a.recycle();
      }
    }

    public LayoutParams(final int width, final int height)
    {
      super(width, height);
    }

  }

  @Override
  @SuppressLint("DrawAllocation")
  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
  {

    // The padding narrows the usable width; placements start inside the left and top padding.
    int parentWidth = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingLeft() - this.getPaddingRight();
    // A new Spaces is built on every measure pass, so placements never carry over from an earlier
    // pass.
    Spaces spaces = new Spaces(parentWidth);
    final int count = this.getChildCount();
    int maxHeight = 0;
    int maxWidth = 0;

    // Measure each child and fit it into the first free space
    for (int i = 0; i < count; i++)
    {

      final View child = this.getChildAt(i);
      if (child.getVisibility() == GONE) continue;

      // Each child is measured against the parent's own specs before fitting, because fit reads
      // its measured width and height.
      measureChild(child, widthMeasureSpec, heightMeasureSpec);
      // maxHeight is the lowest bottom edge placed so far, and fit uses it only when no free
      // corner fits.
      Coord nextspace = spaces.fit(child, maxHeight);
      LayoutParams lp = (LayoutParams) child.getLayoutParams();
      lp.x = nextspace.x + this.getPaddingLeft();
      lp.y = nextspace.y + this.getPaddingTop();

      // Both maxima track the children's bounding box in unpadded coordinates; the padding is
      // added back when the size is resolved.
      maxWidth = Math.max(maxWidth, nextspace.x + child.getMeasuredWidth());
      maxHeight = Math.max(maxHeight, nextspace.y + child.getMeasuredHeight());
    }

    // resolveSize keeps the content size within an AT_MOST limit or replaces it with an EXACTLY
    // size.
    this.setMeasuredDimension(
        this.resolveSize(maxWidth + this.getPaddingLeft() + this.getPaddingRight(), widthMeasureSpec),
        this.resolveSize(maxHeight + this.getPaddingTop() + this.getPaddingBottom(), heightMeasureSpec));

  }

  /**
   * Coords are ordered by y, then x, so sorting puts the top-most corner first and, within a row,
   * the left-most; fit relies on this order.
   */
  class Coord implements Comparable<Coord>
  {
    public int x;
    public int y;
    public Coord(int x, int y)
    {
      this.x = x;
      this.y = y;
    }

    @Override
    public int hashCode()
    {
      return this.getClass().hashCode() ^ x ^ y;
    }

    @Override
    public boolean equals(Object obj)
    {
      if (obj instanceof Coord)
      {
        Coord coord = (Coord) obj;
        if (this.x == coord.x && this.y == coord.y)
        {
          return true;
        }
      }
      return false;
    }

    @Override
    public int compareTo(Coord t)
    {
      if (this.y < t.y)
      {
        return -1;
      }
      if (this.y > t.y)
      {
        return 1;
      }
      if (this.x < t.x)
      {
        return -1;
      }
      if (this.x > t.x)
      {
        return 1;
      }
      return 0;
    }
  }
  class Used
  {
    /**
     * Both corners are inclusive, so an area from (0, 0) to (100, 40) also blocks x = 100 and y =
     * 40.
     */
    private Coord topLeft;
    private Coord bottomRight;

    public Used(Coord topLeft, Coord bottomRight)
    {
      this.topLeft = topLeft;
      this.bottomRight = bottomRight;
    }

    public boolean contains(Coord coord)
    {
      return topLeft.x <= coord.x && bottomRight.x >= coord.x
          && topLeft.y <= coord.y && bottomRight.y >= coord.y;
    }

    /**
     * Because every comparison is inclusive, two areas that only share an edge count as
     * overlapping.
     */
    public boolean overlaps(Used other)
    {
      return topLeft.x <= other.bottomRight.x && bottomRight.x >= other.topLeft.x
          && topLeft.y <= other.bottomRight.y && bottomRight.y >= other.topLeft.y;
    }
  }

  // Tracks the occupied areas and the free top-left corners where a child can be placed
  class Spaces 
  {
    private List<Used> used;
    private List<Coord> available;
    private int maxWidth;

    public Spaces(int maxWidth)
    {
      this.maxWidth = maxWidth;
      this.available = new ArrayList<Coord>();
      this.used = new ArrayList<Used>();
      this.available.add(new Coord(0, 0));
    }

    public boolean available(Coord coord)
    {
      for (Used u : used)
      {
        if (u.contains(coord)) return false;
      }
      return true;
    }

    public boolean available(Used area)
    {
      for (Used u : used)
      {
        if (u.overlaps(area)) return false;
      }
      return true;
    }

    public void removeLower(Coord coord)
    {
      for (Iterator<Coord> iter = available.iterator(); iter.hasNext();)
      {
        // compareTo(coord) < 1 removes every corner that sorts at or before coord, including coord
        // itself.
        if (iter.next().compareTo(coord) < 1)
        {
          iter.remove();
        }
      }
    }

    public void removeUsed(Coord coord)
    {
      // After a placement, corners at or before the chosen one are dropped first, then any
      // remaining corner that lies inside an occupied area.
      removeLower(coord);
      for (Iterator<Coord> iter = available.iterator(); iter.hasNext();)
      {
        Coord c = iter.next();
        if (!available(c))
        {
          iter.remove();
        }
      }
    }

    /**
     * The whole candidate rectangle is tested against occupied areas. Example: a 100 x 40 child
     * at (0, 0) occupies up to (100, 40) and leaves corners (101, 0) and (0, 41).
     */
    public Coord fit(View view, int maxHeight)
    {
      // Corners are tried in sorted order, so the first one that fits is the top-most, left-most.
      // The list changes inside this loop, which works only because the method returns right after
      // changing it.
      for (Coord coord : available)
      {
        int newWidth = coord.x + view.getMeasuredWidth();
        // A child exactly as wide as the remaining space still fits, because only newWidth greater
        // than maxWidth is skipped.
        if (newWidth > maxWidth) continue;
        Used area = new Used(coord, new Coord(newWidth, coord.y + view.getMeasuredHeight()));
        if (available(area))
        {
          used.add(area);
          removeUsed(coord);
          // turn to right
          if (newWidth < maxWidth)
          {
            // The right edge is inclusive, so the next corner is one pixel further right. Example
            // with maxWidth 300: after the 100 x 40 child, a 150 x 40 child tried at (101, 0)
            // fills up to (251, 40) and adds (252, 0).
            Coord right = new Coord(newWidth + 1, coord.y);
            if (available(right)) available.add(right);
          }
          // turn to bottom
          Coord bottom = new Coord(coord.x, coord.y + view.getMeasuredHeight() + 1);
          if (available(bottom)) available.add(bottom);
          // turn to left
          Coord left = new Coord(0, coord.y + view.getMeasuredHeight() + 1);
          // When coord.x is 0 the bottom and left corners are the same point, so that point can
          // appear twice in the list.
          if (available(left)) available.add(left);
          // Sorting restores the row-major order that the next fit call depends on.
          Collections.sort(available);
          return coord;
        }
      }
      // No corner fits, so the child goes one pixel below everything placed so far, and this area
      // is recorded as used.
      Coord below = new Coord(0, maxHeight + 1);
      // The fallback area is added to used, but no new corners are created from it.
      used.add(new Used(below, new Coord(view.getMeasuredWidth(), below.y + view.getMeasuredHeight())));
      return below;
    }

  }


  public FlowLayout(Context c, AttributeSet attrs) {
    super(c, attrs);
  }
}
