/*
 * Keeps pixels whose green is over half of g+b and whose red lies between 0.48 and 0.65 of r+g;
 * for example, r=200, g=180, b=20 gives 0.53 and 0.9 and stays.
 */
package com.ralrino.csi.render.fx;

class SingleOutYellow extends SingleOutColour {

    protected void setPixelColour(int[] p, int offset, int c, int r, int g, int b) {

        float redCoeff = r / (float) (r + g);
        float greenCoeff = g / (float) (g + b);

        if (greenCoeff > 0.5f && redCoeff > 0.48 && redCoeff < 0.65) {

        } else {
            p[offset] = SingleOut.calculateGrey(c);
        }
    }
}
