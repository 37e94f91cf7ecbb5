/*
 * Keeps pixels whose green exceeds half of both r+g and g+b; all other pixels turn grey.
 */
package com.ralrino.csi.render.fx;

class SingleOutGreen extends SingleOutColour {

    protected void setPixelColour(int[] p, int offset, int c, int r, int g, int b) {

        if (!((g / (float)(r+g) > 0.5) && (g / (float)(g+b) > 0.5f))) {
            p[offset] = SingleOut.calculateGrey(c);
        }
    }
}
