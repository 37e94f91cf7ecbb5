/*
 * Mutable speech-bubble state built on TextDecorationSettings. The constructor places a default
 * tail and knee relative to the centre, and scaleForOutput returns a separate copy with every
 * coordinate and size in output units.
 */
package com.ralrino.csi.domain;

import android.graphics.PointF;

public class SpeechBubbleSettings
        extends TextDecorationSettings implements SpeechBubble {
    private PointF knee;
    private PointF tail;
    private BubbleStyle style;
    private BubbleType type;

    public SpeechBubbleSettings(int id,
                                float scale,
                                PointF centre,
                                BubbleStyle style,
                                BubbleType type,
                                float fontSize) {

        super(id, scale, centre, fontSize);
        // Offsets are divided by scaleFactor so they keep a fixed size once scaleForOutput
        // multiplies by it. For centre (300,400) and scaleFactor 2, the knee is (275,350) and the
        // tail is (250,350); in output these become (550,700) and (500,700) around a centre of
        // (600,800).
        this.knee = new PointF(
                centre.x - (50 / scaleFactor),
                centre.y - (100 / scaleFactor));
        this.tail = new PointF(
                centre.x - (100 / scaleFactor),
                centre.y - (100 / scaleFactor));
        this.style = style;
        this.type = type;
    }

    @Override public BubbleStyle getStyle() {
        return style;
    }

    @Override public void setStyle(BubbleStyle style) {
        this.style = style;
    }

    /**
     * A null type reads as SPEECH.
     */
    @Override public BubbleType getType() {
        return type != null ? type : BubbleType.SPEECH;
    }

    @Override public void setType(BubbleType type) {
        this.type = type;
    }

    @Override public PointF getTail() {
        return tail;
    }
    @Override public void setTail(PointF tail) {
        this.tail = tail;
    }
    @Override public PointF getTailKnee() {
        return knee;
    }
    @Override public void setTailKnee(PointF knee) {
        this.knee = knee;
    }

    /**
     * The copy has scaleFactor 1. The centre, tail, knee, height and width are multiplied by this
     * bubble's scaleFactor, and the tail and knee set here replace the defaults the constructor
     * computed. Font size, font name, text, style and type are copied unchanged.
     */
    @Override public Decoration scaleForOutput() {
        SpeechBubble  bubble = new SpeechBubbleSettings(id, 1f,
                new PointF(centre.x * scaleFactor, centre.y * scaleFactor),
                style, type, fontSize);
        bubble.setTail(new PointF(tail.x * scaleFactor, tail.y * scaleFactor));
        bubble.setTailKnee(new PointF(knee.x * scaleFactor, knee.y * scaleFactor));
        bubble.setHeight(height * scaleFactor);
        bubble.setWidth(width * scaleFactor);
        bubble.setFontName(getFontName());
        bubble.setText(text);
        return bubble;
    }
}
