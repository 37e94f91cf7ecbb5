/*
 * Decoration carrying text, with accessors for the text, font size, font name and a PowStyle text
 * style.
 */
package com.ralrino.csi.domain;

public interface TextDecoration extends Decoration {
    String getText();
    void setText(String text);

    float getFontSize();
    void setFontSize(float size);

    String getFontName();
    void setFontName(String fontName);

    PowStyle getTextStyle();
    void setTextStyle(PowStyle style);
}
