// Replacement for the outside Android port of the JH Labs image filters: the shared base that
// hands a pixel array to a com.jhlabs.image filter through a BufferedImage.
package com.jabistudio.androidjhlabs.filter;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

public abstract class ImageOpFilter<F extends BufferedImageOp> {

    protected final F op;

    protected ImageOpFilter(F op) {
        this.op = op;
    }

    /** Takes and returns width * height ARGB ints in row-major order. */
    public int[] filter(int[] pixels, int width, int height) {
        BufferedImage src = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        src.setRGB(0, 0, width, height, pixels, 0, width);
        BufferedImage dst = op.filter(src, null);
        return dst.getRGB(0, 0, width, height, null, 0, width);
    }
}
