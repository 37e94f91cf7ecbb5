/*
 * Keeps strongly red pixels, whose red is above 0.7 of r+g and 0.5 of r+b; all other pixels turn
 * grey.
 */
package com.ralrino.csi.render.fx;

class SingleOutRed extends SingleOutColour {

    protected void setPixelColour(int[] p, int offset, int c, int r, int g, int b) {

        if (!((r / (float)(r+g) > 0.7) && (r / (float)(r+b) > 0.5f))) {
            p[offset] = SingleOut.calculateGrey(c);
        }
    }
}
