/*
 * Backs the text accessors of the decoration interface with plain fields. Each setter stores its
 * argument unchecked, and each getter returns whatever was stored last. The id, scale factor and
 * centre go to the parent settings, and of the text state only the font size is taken at
 * construction.
 */
package com.ralrino.csi.domain;

import android.graphics.PointF;

/**
 * Shared state of decorations that carry text. The font name and style start null until set.
 */
public abstract class TextDecorationSettings extends DecorationSettings implements TextDecoration {
    protected String text = "";
    protected float fontSize;
    protected String fontName;
    /**
     * No constructor argument sets the rotation, so it stays at zero until setRotation is called.
     */
    protected float rotation;
    protected PowStyle style;

    public TextDecorationSettings(int id, float scaleFactor, PointF centre, float fontSize) {
        super(id, scaleFactor, centre);
        this.fontSize = fontSize;
    }

    @Override public String getText() {
        return text;
    }

    /**
     * Null is stored as given, since nothing here keeps the text non-null once it has been set.
     */
    @Override public void setText(String text) {
        this.text = text;
    }

    @Override public float getFontSize() {
        return fontSize;
    }

    @Override public void setFontSize(float size) {
        this.fontSize = size;
    }

    @Override public String getFontName() {
        return fontName;
    }

    @Override public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    @Override public PowStyle getTextStyle() {
        return style;
    }

    @Override public void setTextStyle(PowStyle style) {
        this.style = style;
    }

    @Override public float getRotation() {
        return rotation;
    }

    @Override public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
