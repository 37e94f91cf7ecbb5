/*
 * Fixed panel sizes in pixels, built from widths and heights of 600, 1211 or 1822, with
 * orientation, aspect ratio and pixel count derived from them.
 */
package com.ralrino.csi.domain;

public enum FrameSize {
    STANDARD(600, 600),  WIDE(1211, 600),  TALL(600, 1211),  LARGE(1211, 1211),
    EXTRAWIDE(1822, 600),  EXTRATALL(600, 1822), SUPERWIDE(1822, 1211),  SUPERTALL(1211, 1822),SUPERLARGE(1822, 1822);

    private final int width;
    private final int height;
    private final int pixels;

    private FrameSize(int w, int h) {
        this.width = w;
        this.height = h;
        // The largest product, 1822 × 1822 = 3,319,684, fits in an int before getPixels widens it
        // to a long.
        pixels = w * h;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isPortrait() {
        // Square sizes count as portrait, so isLandscape is true only when width exceeds height.
        return height >= width;
    }

    public boolean isLandscape() {
        return !isPortrait();
    }

    public float ratio() {
        return (float)width/(float)height;
    }

    public long getPixels() {
        return pixels;
    }
}
