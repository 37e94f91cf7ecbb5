/*
 * Pairs a stroke colour with a fill colour, both packed ARGB ints as used by
 * android.graphics.Color, and offers named preset pairs. Styles compare by value, so a style built
 * from the same two ints equals the matching preset and works as a key in hashed collections.
 */
package com.ralrino.csi.domain;

import android.graphics.Color;

public class BubbleStyle {
    public static final BubbleStyle BLACK_AND_WHITE = new BubbleStyle(Color.BLACK, Color.WHITE);
    /**
     * Each ALPHA preset keeps its partner's colours but sets the fill's alpha byte to 0xaa, 170 of
     * 255, so the fill is partly transparent.
     */
    public static final BubbleStyle BLACK_AND_ALPHA_WHITE = new BubbleStyle(Color.BLACK, 0xaaffffff);

    public static final BubbleStyle RED_AND_WHITE = new BubbleStyle(Color.RED, Color.WHITE);
    public static final BubbleStyle RED_AND_ALPHA_WHITE = new BubbleStyle(Color.RED, 0xaaffffff);

    public static final BubbleStyle BLUE_AND_WHITE = new BubbleStyle(Color.BLUE, Color.WHITE);
    public static final BubbleStyle BLUE_AND_ALPHA_WHITE = new BubbleStyle(Color.BLUE, 0xaaffffff);

    public static final BubbleStyle GREEN_AND_WHITE = new BubbleStyle(Color.GREEN, Color.WHITE);
    public static final BubbleStyle GREEN_AND_ALPHA_WHITE = new BubbleStyle(Color.GREEN, 0xaaffffff);

    public static final BubbleStyle BLACK_AND_YELLOW = new BubbleStyle(Color.BLACK, Color.YELLOW);
    public static final BubbleStyle BLACK_AND_ALPHA_YELLOW = new BubbleStyle(Color.BLACK, 0xaaffff00);

    public static final BubbleStyle RED_AND_PINK = new BubbleStyle(Color.RED, 0xffffcccc);
    public static final BubbleStyle RED_AND_ALPHA_PINK = new BubbleStyle(Color.RED, 0xaaffcccc);

    public static final BubbleStyle BLUE_AND_CYAN = new BubbleStyle(Color.BLUE, 0xffaaccff);
    public static final BubbleStyle BLUE_AND_ALPHA_CYAN = new BubbleStyle(Color.BLUE, 0xaaaaccff);

    public static final BubbleStyle RED_AND_YELLOW = new BubbleStyle(Color.RED, Color.YELLOW);
    public static final BubbleStyle BLUE_AND_YELLOW = new BubbleStyle(Color.BLUE, Color.YELLOW);
    /**
     * The stroke is an opaque green with green channel 0xdd, darker than Color.GREEN's 0xff00ff00.
     */
    public static final BubbleStyle GREEN_AND_YELLOW = new BubbleStyle(0xff00dd00, Color.YELLOW);

    public static final BubbleStyle GREY_AND_BLACK = new BubbleStyle(Color.LTGRAY, Color.BLACK);

    public static final BubbleStyle BLACK_AND_GREY = new BubbleStyle(Color.BLACK, Color.LTGRAY);
    public static final BubbleStyle GREY_AND_WHITE = new BubbleStyle(Color.LTGRAY, Color.WHITE);

    private int stroke;
    private int fill;

    public BubbleStyle(int stroke, int fill) {
        this.stroke = stroke;
        this.fill = fill;
    }

    public int getStroke() {
        return stroke;
    }

    public int getFill() {
        return fill;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BubbleStyle) {
            BubbleStyle style = (BubbleStyle)o;
            return (this.stroke == style.stroke) && (this.fill == style.fill);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals since it uses only the same two ints, and the arithmetic wraps on
        // overflow. Example: BLACK_AND_WHITE gives 31 * -16,777,216 + -1 = -520,093,697.
        return 31 * stroke + fill;
    }
}
