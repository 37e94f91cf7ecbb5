/*
 * Describes a named font with its Typeface and its width and height factors.
 */
package com.ralrino.csi.domain;

import android.graphics.Typeface;

public interface Font {
    public String getName();

    public Typeface getTypeface();

    public float getWidthFactor();

    public float getHeightFactor();
}
