/*
 * Defines named text-effect presets and applies one of them to three Android Paint objects: a
 * stroke with a drop shadow, an optional highlight stroke, and a fill that is either solid or a
 * linear gradient. Stroke widths, shadow blur radius and shadow offset are stored as fractions of
 * the font size and are turned into pixels by the prepare methods. The init methods set typeface,
 * paint style and anti-aliasing. The prepare methods set only size-dependent values, colours and
 * shaders, so each one relies on a matching init call on the same paint.
 */
package com.ralrino.csi.domain;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;

@SuppressWarnings("UnusedDeclaration")
public class PowStyle {

    /**
     * Shared shadow colour for many of the presets below.
     */
    private final static int DARK_SHADOW =  0xcc000000;
    /**
     * Used only by prepareDraftStrokePaint, in place of the style's own stroke colour and shadow.
     */
    private final static int DRAFT_STROKE_COLOUR =0xccff0000;

    /**
     * Fill controls of 0,1,0,1 keep x at 0, so the gradient from fillColourA to fillColourB runs
     * vertically.
     */
    public static PowStyle WHITE_BLUSH = new PowStyle(0.06666667f, 0.02f, 0.016666668f, 0xff000000, 0xffffffff, DARK_SHADOW, 0.04f,  0xffffffff, 0xffff0000, 0f, 1f, 0f, 1f);
    public static PowStyle WHITE_ICE = new PowStyle(0.06666667f, 0.02f, 0.016666668f, 0xff000000, 0xff3399ff, DARK_SHADOW, 0.04f,  0xffffffff, 0xff3399ff, 0f, 1f, 0f, 1f);
    public static PowStyle WHITE_MINT = new PowStyle(0.06666667f, 0.02f, 0.016666668f, 0xff000000, 0xff00ff33, DARK_SHADOW, 0.04f,  0xffffffff, 0xff00ff33, 0f, 1f, 0f, 1f);
    /**
     * Unlike the group above, these use a smaller stroke ratio and a larger highlight ratio.
     */
    public static PowStyle WHITE_RED = new PowStyle(0.02f, 0.1f, 0.016666668f, 0xff000000, 0xffffffff, DARK_SHADOW, 0.04f,  0xffffffff, 0xffff0000, 0f, 1f, 0f, 1f);
    public static PowStyle WHITE_BLUE = new PowStyle(0.02f, 0.1f, 0.016666668f, 0xff000000, 0xff3399ff, DARK_SHADOW, 0.04f,  0xffffffff, 0xff3399ff, 0f, 1f, 0f, 1f);
    public static PowStyle WHITE_GREEN = new PowStyle(0.02f, 0.1f, 0.016666668f, 0xff000000, 0xff00ff33, DARK_SHADOW, 0.04f,  0xffffffff, 0xff00ff33, 0f, 1f, 0f, 1f);

    /**
     * All four gradient controls are zero, so prepareFillPaint fills with fillColourA alone and
     * fillColourB has no effect; highlight and shadow share one colour.
     */
    public static PowStyle  BLACK_ON_BLUE = new PowStyle(0.06666667f, 0.02f, 0.016666668f, 0xff000000, 0xcc3399ff, 0xcc3399ff, 0.04f,  0xff000000, 0xff000000, 0f, 0f, 0f, 0f);
    public static PowStyle  BLACK_ON_GREEN = new PowStyle(0.06666667f, 0.02f, 0.016666668f, 0xff000000, 0xcc00ff33, 0xcc00ff33, 0.04f,  0xff000000, 0xff000000, 0f, 0f, 0f, 0f);
    public static PowStyle  BLACK_ON_RED = new PowStyle(0.06666667f, 0.02f, 0.016666668f, 0xff000000, 0xccff9900, 0xccff9900, 0.04f,  0xff000000, 0xff000000, 0f, 0f, 0f, 0f);

    /**
     * VERT_ presets use controls 0,1,0,1, so the gradient runs between cy0 and cy1; HOR_ presets
     * use 1,0,1,0, so it runs between cx0 and cx1 with y held at 0.
     */
    public static PowStyle VERT_DIABLO = new PowStyle(0.06666667f, 0.02f, 0.016666668f, 0xff000000, 0xffffffff, DARK_SHADOW, 0.04f,   0xff440000, 0xffff0000, 0.0f, 1.0f, 0f, 1f);
    public static PowStyle HOR_DIABLO = new PowStyle(0.06666667f, 0.02f, 0.016666668f, 0xff000000, 0xffffffff, DARK_SHADOW, 0.04f,  0xff440000, 0xffff0000, 1.0f, 0.0f, 1f, 0f);

    public static PowStyle VERT_RHUBARD_AND_CUSTARD = new PowStyle(0.06666667f, 0.02f, 0.016666668f, 0xff000000, 0xffffffff, DARK_SHADOW, 0.04f,   0xffff0000, 0xffffff00, 0.0f, 1.0f, 0f, 1f);
    public static PowStyle HOR_RHUBARD_AND_CUSTARD = new PowStyle(0.06666667f, 0.02f, 0.016666668f, 0xff000000, 0xffffffff, DARK_SHADOW, 0.04f,  0xffff0000, 0xffffff00, 1.0f, 0.0f, 1f, 0f);

    public static PowStyle VERT_SKY = new PowStyle(0.06666667f, 0.02f, 0.016666668f, 0xff000000, 0xffffffff, DARK_SHADOW, 0.04f,   0xff0000ff, 0xff9999ff, 0.0f, 1.0f, 0f, 1f);
    public static PowStyle HOR_SKY = new PowStyle(0.06666667f, 0.02f, 0.016666668f, 0xff000000, 0xffffffff, DARK_SHADOW, 0.04f,  0xff0000ff, 0xff9999ff, 1.0f, 0.0f, 1f, 0f);

    public static PowStyle VERT_MARINA = new PowStyle(0.06666667f, 0.02f, 0.016666668f, 0xff000000, 0xffffffff, DARK_SHADOW, 0.04f,   0xff0000ff, 0xff00ff00, 0.0f, 1.0f, 0f, 1f);
    public static PowStyle HOR_MARINA = new PowStyle(0.06666667f, 0.02f, 0.016666668f, 0xff000000, 0xffffffff, DARK_SHADOW, 0.04f,  0xff0000ff, 0xff00ff00, 1.0f, 0.0f, 1f, 0f);

    public static PowStyle VERT_LEMON_AND_LIME = new PowStyle(0.06666667f, 0.02f, 0.016666668f, 0xff000000, 0xffffffff, DARK_SHADOW, 0.04f,   0xff00ff00, 0xffffff00, 0.0f, 1.0f, 0f, 1f);
    public static PowStyle HOR_LEMON_AND_LIME = new PowStyle(0.06666667f, 0.02f, 0.016666668f, 0xff000000, 0xffffffff, DARK_SHADOW, 0.04f,  0xff00ff00, 0xffffff00, 1.0f, 0.0f, 1f, 0f);

    // barbie
    public static PowStyle VERT_BARBIE = new PowStyle(0.06666667f, 0.02f, 0.016666668f, 0xff000000, 0xffffffff, DARK_SHADOW, 0.04f,   0xffff00ff, 0xffffcc33, 0.0f, 1.0f, 0f, 1f);
    public static PowStyle HOR_BARBIE = new PowStyle(0.06666667f, 0.02f, 0.016666668f, 0xff000000, 0xffffffff, DARK_SHADOW, 0.04f,  0xffff00ff, 0xffffcc33, 1.0f, 0.0f, 1f, 0f);

    // poor dimmed purple.....
    public static PowStyle VERT_MAROON = new PowStyle(0.06666667f, 0.02f, 0.016666668f, 0xff000000, 0xffffffff, DARK_SHADOW, 0.04f,   0xff660066, 0xffff00ff, 0.0f, 1.0f, 0f, 1f);
    public static PowStyle HOR_MAROON = new PowStyle(0.06666667f, 0.02f, 0.016666668f, 0xff000000, 0xffffffff, DARK_SHADOW, 0.04f,  0xff660066, 0xffff00ff, 1.0f, 0.0f, 1f, 0f);

    /**
     * A shadow offset of 0 keeps the shadow centred under the text, and all-zero controls give a
     * solid fill.
     */
    public static PowStyle GHOULISH = new PowStyle(0.033333335f, 0.02f, 0.06666667f, 0x99ffffff, 0xff00ff00, 0xffffffff, 0f,  0xee002000, 0xff000000, 0f, 0f, 0f, 0f);

    /**
     * In each DARK/LIGHT pair, the LIGHT preset has highlightRatio 0, which makes
     * initHighlightPaint produce an invisible paint; both presets use a centred shadow.
     */
    public static PowStyle GREEN_DARK = new PowStyle(0.033333335f, 0.02f, 0.06666667f, 0xff006600, 0xffffffff, DARK_SHADOW, 0f,  0xff00ff00, 0xff009900, 0f, 1f, 0f, 1f);
    public static PowStyle GREEN_LIGHT = new PowStyle(0.033333335f, 0f, 0.06666667f, 0xff009900, 0x00000000, 0xffffffff, 0f,  0xff00ff00, 0xff009900, 0f, 1f, 0f, 1f);

    public static PowStyle RED_DARK = new PowStyle(0.033333335f, 0.02f, 0.06666667f, 0xff330000, 0xffffffff, DARK_SHADOW, 0f,  0xffff0000, 0xff990000, 0f, 1f, 0f, 1f);
    public static PowStyle RED_LIGHT = new PowStyle(0.033333335f, 0f, 0.06666667f, 0xffdd0000, 0x00000000, 0xffffffff, 0f,  0xffff0000, 0xff990000, 0f, 1f, 0f, 1f);

    public static PowStyle YELLOW_DARK = new PowStyle(0.033333335f, 0.02f, 0.06666667f, 0xff333300, 0xffffffff, DARK_SHADOW, 0f,  0xffffff00, 0xff999900, 0f, 1f, 0f, 1f);
    public static PowStyle YELLOW_LIGHT = new PowStyle(0.033333335f, 0f, 0.06666667f, 0xffffff66, 0x00000000, 0xffffffff, 0f,  0xffffff00, 0xff999900, 0f, 1f, 0f, 1f);

    public static PowStyle BLUE_DARK = new PowStyle(0.033333335f, 0.02f, 0.06666667f, 0xff000033, 0xffffffff, DARK_SHADOW, 0f,  0xff0000ff, 0xff000099, 0f, 1f, 0f, 1f);
    public static PowStyle BLUE_LIGHT = new PowStyle(0.033333335f, 0f, 0.06666667f, 0xff9999ff, 0x00000000, 0xffffffff, 0f,  0xff0000ff, 0xff000099, 0f, 1f, 0f, 1f);

    /**
     * SOLID presets zero every ratio and the shadow colour, and their zero controls give a flat
     * fillColourA fill; with strokeRatio 0, the stroke width is 0 at any font size.
     */
    public static PowStyle SOLID_BLACK= new PowStyle(0f, 0f, 0f, 0x00000000, 0x00000000, 0x00000000, 0f, 0xff000000, 0xff000000, 0f, 0f, 0f, 0f);
    public static PowStyle SOLID_BLUE= new PowStyle(0f, 0f, 0f, 0x00000000, 0x00000000, 0x00000000, 0f, 0xff0000ff, 0xff0000ff, 0f, 0f, 0f, 0f);
    public static PowStyle SOLID_RED= new PowStyle(0f, 0f, 0f, 0x00000000, 0x00000000, 0x00000000, 0f, 0xffff0000, 0xffff0000, 0f, 0f, 0f, 0f);
    public static PowStyle SOLID_GREEN= new PowStyle(0f, 0f, 0f, 0x00000000, 0x00000000, 0x00000000, 0f, 0xff00ff00, 0xff00ff00, 0f, 0f, 0f, 0f);
    public static PowStyle SOLID_YELLOW= new PowStyle(0f, 0f, 0f, 0x00000000, 0x00000000, 0x00000000, 0f, 0xffffff00, 0xffffff00, 0f, 0f, 0f,0f);
    public static PowStyle SOLID_WHITE= new PowStyle(0f, 0f, 0f, 0x00000000, 0x00000000, 0x00000000, 0f, 0xffffffff, 0xffffffff, 0f, 0f, 0f, 0f);

    public static PowStyle SOLID_PINK= new PowStyle(0f, 0f, 0f, 0x00000000, 0x00000000, 0x00000000, 0f, 0xffff00ff, 0xffff00ff, 0f, 0f, 0f, 0f);
    public static PowStyle SOLID_PURPLE= new PowStyle(0f, 0f, 0f, 0x00000000, 0x00000000, 0x00000000, 0f, 0xffaa00ff, 0xffaa00ff, 0f, 0f, 0f, 0f);
    public static PowStyle SOLID_ORANGE= new PowStyle(0f, 0f, 0f, 0x00000000, 0x00000000, 0x00000000, 0f, 0xffffaa00, 0xffffaa00, 0f, 0f, 0f, 0f);

    /**
     * The three ratios are fractions of the font size, giving the stroke width, the highlight
     * stroke width and the shadow blur radius.
     */
    private float strokeRatio;
    private float highlightRatio;
    private float shadowRatio;
    private int strokeColour;
    private int highlightColour;
    private int shadowColour;
    /**
     * Also a fraction of the font size, applied equally to the x and y shadow offset.
     */
    private float shadowOffset;
    /**
     * The gradient runs from A to B; A alone is used when all four controls are zero.
     */
    private int fillColourA;
    private int fillColourB;
    private float tx0; // gradient control position
    private float ty0;
    private float tx1;
    private float ty1;


    public PowStyle(float strokeRatio, float highlightRatio, float shadowRatio, int strokeColour, int highlightColour, int shadowColour, float shadowOffset, int fillColourA, int fillColourB, float tx0, float ty0, float tx1, float ty1) {
        this.strokeRatio = strokeRatio;
        this.highlightRatio = highlightRatio;
        this.shadowRatio = shadowRatio;
        this.strokeColour = strokeColour;
        this.highlightColour = highlightColour;
        this.shadowColour = shadowColour;
        this.shadowOffset = shadowOffset;
        this.fillColourA = fillColourA;
        this.fillColourB = fillColourB;
        this.tx0 = tx0;
        this.ty0 = ty0;
        this.tx1 = tx1;
        this.ty1 = ty1;
    }


    /**
     * Also sets the text size and stroke width, which prepareStrokePaint sets again while adding
     * the shadow layer.
     */
    public void initStrokePaint(Paint paint, Typeface font, float fontSize) {
        paint.setTypeface(font);
        paint.setColor(strokeColour);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setTextSize(fontSize);
        paint.setStrokeWidth(strokeRatio * fontSize);
    }

    public void initHighlightPaint(Paint paint, Typeface font) {
        // With highlightRatio 0, the paint is made transparent with text size 0 rather than
        // styled, so it draws nothing visible, and its typeface is left unset.
        if (highlightRatio != 0) {
            paint.setTypeface(font);
            paint.setColor(highlightColour);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
        } else {
            paint.setTextSize(0);
            paint.setColor(Color.TRANSPARENT);
        }
    }

    /**
     * Colour and shader are left for prepareFillPaint to set.
     */
    public void initFillPaint(Paint paint, Typeface font) {
        paint.setTypeface(font);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    /**
     * Same stroke width as prepareStrokePaint, but a radius of 0 clears the shadow layer and the
     * colour is fixed to the draft colour.
     */
    public void prepareDraftStrokePaint(Paint paint, float fontSize) {
        paint.setTextSize(fontSize);
        paint.setStrokeWidth(fontSize * strokeRatio);
        paint.setShadowLayer(0,0,0,Color.BLACK);
        paint.setColor(DRAFT_STROKE_COLOUR);
    }

    /**
     * Scales the style's fractions by fontSize; e.g. WHITE_BLUSH at 60 gives a stroke width of
     * about 4, a shadow radius of about 1 and an offset of 2.4 on both axes.
     */
    public void prepareStrokePaint(Paint paint, float fontSize) {
        float sw = strokeRatio * fontSize;
        float shadowRadius = shadowRatio * fontSize;
        float offset = shadowOffset * fontSize;
        paint.setTextSize(fontSize);
        paint.setStrokeWidth(sw);
        paint.setColor(strokeColour);
        paint.setShadowLayer(shadowRadius, offset, offset, shadowColour);
    }

    public void prepareHighlightPaint(Paint paint, float fontSize) {
        // A zero ratio leaves the paint untouched and relies on initHighlightPaint having already
        // made it invisible.
        if (highlightRatio != 0) {
            paint.setTextSize(fontSize);
            paint.setStrokeWidth(fontSize * highlightRatio);
        }
    }

    /**
     * The control fractions scale the caller's start point (cx0, cy0) and end point (cx1, cy1);
     * e.g. HOR_SKY with (10,20) and (110,80) gives a gradient from (10,0) to (110,0).
     */
    public void prepareFillPaint(Paint paint, float fontSize, float cx0, float cy0, float cx1, float cy1) {
        paint.setTextSize(fontSize);
        // The shader is cleared because a gradient left on the same paint by an earlier call would
        // otherwise take the place of the solid colour.
        if (tx0==0 && tx1==0 && ty0 ==0 && ty1==0  ) {
            paint.setShader(null);
            paint.setColor(fillColourA);
        }
        else {
            // This branch leaves the paint colour unchanged; MIRROR reflects the gradient beyond
            // its end points.
            paint.setShader(new LinearGradient(tx0 * cx0, ty0 * cy0, tx1 * cx1, ty1 * cy1, fillColourA, fillColourB, Shader.TileMode.MIRROR));
        }
    }

    public int getStrokeColour() { return strokeColour; }
    public float getStrokeRatio() { return strokeRatio; }
    public int getHighlightColour() { return highlightColour; }
    public float getHighlightRatio() { return highlightRatio; }
    public int getShadowColour() { return shadowColour; }
    public float getShadowRatio() { return shadowRatio; }
    public float getShadowOffset() { return shadowOffset; }

    public int getFillA() { return fillColourA; }
    public int getFillB() { return fillColourB;}
    /**
     * These getter names are shifted: X1/Y1 return tx0/ty0, and X2/Y2 return tx1/ty1.
     */
    public float getFillX1() { return tx0; }
    public float getFillY1() { return ty0; }
    public float getFillX2() { return tx1; }
    public float getFillY2() { return ty1; }

    /**
     * Mixes all thirteen fields, floats by their bit patterns, which are the same fields that
     * equals compares.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + fillColourA;
        result = prime * result + fillColourB;
        result = prime * result + highlightColour;
        result = prime * result + Float.floatToIntBits(highlightRatio);
        result = prime * result + shadowColour;
        result = prime * result + Float.floatToIntBits(shadowRatio);
        result = prime * result + Float.floatToIntBits(shadowOffset);
        result = prime * result + strokeColour;
        result = prime * result + Float.floatToIntBits(strokeRatio);
        result = prime * result + Float.floatToIntBits(tx0);
        result = prime * result + Float.floatToIntBits(tx1);
        result = prime * result + Float.floatToIntBits(ty0);
        result = prime * result + Float.floatToIntBits(ty1);
        return result;
    }

    /**
     * Compares every field by value, so two styles built separately from the same numbers are
     * equal; because floats compare by bit pattern, NaN equals NaN while 0.0f and -0.0f differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The classes must match exactly, so a subclass instance never equals a PowStyle.
        if (getClass() != obj.getClass())
            return false;
        PowStyle other = (PowStyle) obj;
        if (fillColourA != other.fillColourA)
            return false;
        if (fillColourB != other.fillColourB)
            return false;
        if (highlightColour != other.highlightColour)
            return false;
        if (Float.floatToIntBits(highlightRatio) != Float.floatToIntBits(other.highlightRatio))
            return false;
        if (shadowColour != other.shadowColour)
            return false;
        if (Float.floatToIntBits(shadowRatio) != Float.floatToIntBits(other.shadowRatio))
            return false;
        if (Float.floatToIntBits(shadowOffset) != Float.floatToIntBits(other.shadowOffset))
            return false;
        if (strokeColour != other.strokeColour)
            return false;
        if (Float.floatToIntBits(strokeRatio) != Float.floatToIntBits(other.strokeRatio))
            return false;
        if (Float.floatToIntBits(tx0) != Float.floatToIntBits(other.tx0))
            return false;
        if (Float.floatToIntBits(tx1) != Float.floatToIntBits(other.tx1))
            return false;
        if (Float.floatToIntBits(ty0) != Float.floatToIntBits(other.ty0))
            return false;
        if (Float.floatToIntBits(ty1) != Float.floatToIntBits(other.ty1))
            return false;
        return true;
    }
}
