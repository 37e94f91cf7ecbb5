/*
 * Base for the colour-isolation effects. The source is transformed into a frame-sized bitmap, and
 * its pixels are copied into an int array. setPixelColour is called once per pixel with the
 * channels already unpacked, so a subclass can overwrite that entry in place. A new bitmap is then
 * built from the array in the configured quality. The source is purged first and the transformed
 * bitmap after the result exists; initialise must run first so that the quality is set.
 */
package com.ralrino.csi.render.fx;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.ralrino.csi.domain.BitmapQuality;
import com.ralrino.csi.domain.FrameSize;
import com.ralrino.csi.domain.io.L;
import com.ralrino.utils.Bitmaps;

abstract class SingleOutColour implements FX {

    private BitmapQuality quality;

    protected abstract void setPixelColour(int[] p, int offset, int c, int r, int g, int b);

    public void initialise(Resources res, BitmapQuality quality) {
        this.quality = quality;
    }

    public void destroy() {
    }

    public Bitmap drawImage(Bitmap src, FrameSize size, Matrix trans) {

        Bitmap image = Bitmaps.applyTransform(src, size, trans);
        src = Bitmaps.purge(src);

        try {
            int[] pixels = new int[size.getWidth() * size.getHeight()];
            image.getPixels(pixels, 0, size.getWidth(), 0, 0, size.getWidth(), size.getHeight());

            int c, r, g, b;

            // Columns are walked in the outer loop; the order has no effect because each hook here
            // writes only its own offset.
            for (int x = 0; x < size.getWidth(); x++) {
                for (int y = 0; y < size.getHeight(); y++) {

                    // pixels is row-major with stride width. Width 100 and (x=3, y=2) gives
                    // offset 203.
                    int offset = x + y * size.getWidth();

                    c = pixels[offset];
                    r = Color.red(c);
                    g = Color.green(c);
                    b = Color.blue(c);

                    setPixelColour(pixels, offset, c, r, g, b);
                }
            }

            Bitmap result;
            try {
                result = Bitmap.createBitmap(pixels, size.getWidth(), size.getHeight(), quality.getConfig());

            } catch (Throwable th) {
                image = Bitmaps.purge(image);
                throw th;
            }
            Bitmaps.purge(image);
            return result;
        } catch (Exception ex) {
            // Failures reading or filtering pixels are logged and the unfiltered transformed image
            // is returned; a failure creating the result, which released it, propagates.
            if (image == null) throw ex;
            L.e("bang!", ex);
        }

        return image;
    }
}
