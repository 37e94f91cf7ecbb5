/*
 * Factory methods for the colour-isolation effects, plus the greyscale conversion shared by the
 * variants that grey out pixels outside the kept colour.
 */
package com.ralrino.csi.render.fx;

@SuppressWarnings("UnusedDeclaration")
public class SingleOut {


    public static FX newRed() {
        return new SingleOutRed();
    }

    public static FX newRedAndAlpha() {
        return new SingleOutRedRestAlpha();
    }

    public static FX newGreen() {
        return new SingleOutGreen();
    }
    public static FX newBlue() {
        return new SingleOutBlue();
    }

    public static FX newYellow() {
        return new SingleOutYellow();
    }

    /* package */ static int calculateGrey(int p) {
        int r = (p >> 16) & 0xff;
        int g = (p >> 8) & 0xff;
        int b = (p >> 0) & 0xff;

        // integer approximation of 0.3r + 0.59g + 0.11b
        int gr = (r * 77 + g * 151 + b * 28) >> 8;

        return (p & 0xff000000) | (gr << 16) | (gr << 8) | gr;
    }
}
