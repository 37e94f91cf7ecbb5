/*
 * Keeps pixels whose blue exceeds half of both r+b and b+g; all other pixels turn grey.
 */
package com.ralrino.csi.render.fx;

class SingleOutBlue extends SingleOutColour {

    protected void setPixelColour(int[] p, int offset, int c, int r, int g, int b) {

        if (!((b / (float)(r+b) > 0.5) && (b / (float)(b+g) > 0.5f))) {
            p[offset] = SingleOut.calculateGrey(c);
        }
    }
}
