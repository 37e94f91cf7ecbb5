/*
 * Layout choices whose maximum widths derive from the standard frame width; each one produces its
 * own layout plan for a given scene count.
 */
package com.ralrino.csi.domain;

public enum LayoutStyle {

    /**
     * With STANDARD at 600, the widths come to 620, 1230 and 1840.
     */
    MEME(FrameSize.STANDARD.getWidth() + 20), TWOS(FrameSize.STANDARD.getWidth() * 2 + 30), CLASSIC(FrameSize.STANDARD.getWidth() * 3 + 40);

    private int width;

    private LayoutStyle(int width) {
        this.width = width;
    }

    public int getMaxWidth() {
        return width;
    }

    public ComicStripLayoutPlan createLayoutPlan(int count) {
        if (MEME == this) {
            return MemeLayoutPlan.create(count);
        }
        if (TWOS == this) {
            return TwoColumnLayoutPlan.create(count);
        }
        // Any style other than MEME or TWOS falls through to the classic plan.
        return ClassicLayoutPlan.create(count);
    }
  }
