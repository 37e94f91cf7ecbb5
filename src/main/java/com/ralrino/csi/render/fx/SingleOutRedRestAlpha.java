/*
 * Uses the same red test as SingleOutRed, but failing pixels become fully transparent instead of
 * grey.
 */
package com.ralrino.csi.render.fx;

import android.graphics.Color;

class SingleOutRedRestAlpha extends SingleOutColour {

    protected void setPixelColour(int[] p, int offset, int c, int r, int g, int b) {

        if ((r / (float)(r+g) > 0.7) && (r / (float)(r+b) > 0.5f)) {

        } else {
            p[offset] = Color.TRANSPARENT;
        }
    }
}
