/*
 * Builds a Matrix that rotates a bitmap by a given angle and then scales it so that its longer
 * displayed side measures max, followed by a centring translation along that side. Width and
 * height swap unless the rotation is within one degree of 0 or 180.
 */
package com.ralrino.csi.domain.io;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageLayoutHelper {
    private float max;
    private int density;

    public ImageLayoutHelper(float max, int density) {
        this.max = max;
        this.density = density;
    }

    /**
     * Example: an unrotated 800x600 bitmap with max 400 is landscape, so the scale is 400/800 =
     * 0.5 and the offset is (800*0.5 - 400)/2 = 0, giving no translation.
     */
    public Matrix createTransform(Bitmap image, float rotation) {
        Matrix m = new Matrix();
        m.setRotate(rotation);

        int w = getDisplayWidth(image, rotation);
        int h = getDisplayHeight(image, rotation);
        if (isPortrait(w, h)) {
            float scaleFactor = getScale(h);
            float offset = 0 - getOffset(h, scaleFactor);
            m.postScale(scaleFactor, scaleFactor);
            m.postTranslate(0, offset);

        } else {
            float scaleFactor = getScale(w);
            float offset = 0 - getOffset(w, scaleFactor);
            m.postScale(scaleFactor, scaleFactor);
            m.postTranslate(offset, 0);
        }
        return m;
    }

    private int getDisplayWidth(Bitmap image, float rotation) {
        return isUnrotated(rotation) ? image.getWidth() : image.getHeight();
    }

    /**
     * Height comes from the density-scaled size, while getDisplayWidth uses the raw width.
     */
    private int getDisplayHeight(Bitmap image, float rotation) {
        return isUnrotated(rotation) ? image.getScaledHeight(density) : image.getScaledWidth(density);
    }

    private boolean isPortrait(int w, int h) {
        return w < h;
    }

    private float getScale(int dim) {
        return max / (float) dim;
    }

    /**
     * Half the amount by which the scaled side exceeds max; it is negated before use so the image
     * shifts back by that amount.
     */
    private float getOffset(int dim, float scaleFactor) {
        return ((dim * scaleFactor) - max) / 2f;
    }

    /**
     * Angles within one degree of 0 or 180 count as unrotated; 90 or 270 swap the width and
     * height.
     */
    private boolean isUnrotated(float rotation) {
        return (rotation > -1 && rotation < 1) ||
                (rotation > 179 && rotation < 181);
    }
}
