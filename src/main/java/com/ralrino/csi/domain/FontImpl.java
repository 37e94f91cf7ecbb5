/*
 * Describes a font by name, width and height factors and style, and turns it into a Typeface
 * through a FontLoader; setFontLoader must be called before getTypeface, because loader starts out
 * null.
 */
package com.ralrino.csi.domain;

import android.graphics.Typeface;

import com.ralrino.csi.FontLoader;

public class FontImpl implements Font {

    private FontLoader loader;

    private String name;

    private int style = -1;

    private float wf;

    private float hf;

    public FontImpl(String name, float wf, float hf, int style) {
        this.name = name;
        this.wf = wf;
        this.hf = hf;
        this.style = style;
    }

    public FontImpl(String name) {
        // Defaults are a width factor of 0.55, a height factor of 0.8 and style -1, which selects
        // the asset path in getTypeface.
        this(name, 0.55f, 0.8f);
    }

    public FontImpl(String name, float wf, float hf) {
        this(name, wf, hf, -1);
    }

    public void setFontLoader(FontLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Typeface getTypeface() {
        // A style of 0 or above asks the loader for a system font; a negative style loads a TTF
        // asset by name, e.g. "comic" gives "fonts/comic.ttf".
        if (style >= 0) {
            return loader.getSystemFont(style);
        }
        return loader.getFontAsset("fonts/" + name + ".ttf");
    }

    @Override
    public float getWidthFactor() {
        return wf;
    }

    @Override
    public float getHeightFactor() {
        return hf;
    }
}
