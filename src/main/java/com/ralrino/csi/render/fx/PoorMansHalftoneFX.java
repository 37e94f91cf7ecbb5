/*
 * Draws a halftone by first rendering the source into a small bitmap reduced by scale. Each pixel
 * of that bitmap then becomes one circle on a white, frame-sized bitmap, and the circle's radius
 * grows as the sampled pixel gets darker. Subclasses choose each circle's colour through
 * setPaintColour, which is called once per sample just before its circle is drawn. initialise must
 * run before drawImage because both bitmap configs come from the stored quality.
 */
package com.ralrino.csi.render.fx;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;

import com.ralrino.csi.domain.BitmapQuality;
import com.ralrino.csi.domain.FrameSize;
import com.ralrino.utils.Bitmaps;

abstract class PoorMansHalftoneFX implements FX {

    private static final float SQ2 = (float) Math.sqrt(2);

    private BitmapQuality quality;
    private float scale;


    public PoorMansHalftoneFX(float scale) {
        this.scale = scale;
    }

    @Override
    public void initialise(Resources res, BitmapQuality quality) {
        this.quality = quality;
    }

    @Override
    public void destroy() {

    }

    /**
     * Sets the dot colour from the sampled pixel. The paint starts black and is reused for every
     * dot.
     */
    protected abstract void setPaintColour(Paint p, int pixel);

    @Override
    public Bitmap drawImage(Bitmap src, FrameSize size, Matrix trans) {
        // The sampling grid has one cell per 1/scale output pixels, plus one extra row and column:
        // 640x480 at scale 0.1 gives 65 columns and 49 rows.
        int rows = (int) (size.getHeight() * scale) + 1;
        int cols = (int) (size.getWidth() * scale) + 1;

        Bitmap image = Bitmap.createBitmap(cols, rows, quality.getConfig());

        try {
            // postScale changes the caller's matrix in place, so the source lands scaled down to
            // fit the sampling bitmap.
            trans.postScale(scale, scale);

            Canvas surface = new Canvas(image);
            surface.drawColor(Color.WHITE);
            surface.drawBitmap(src, trans, new Paint());

            src = Bitmaps.purge(src);

            Paint paint = new Paint();
            paint.setColor(Color.BLACK);

            // Turns off bitmap filtering and dithering and turns on anti-aliasing on every dot
            // drawn.
            PaintFlagsDrawFilter df = new PaintFlagsDrawFilter(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG, Paint.ANTI_ALIAS_FLAG);

            Bitmap prod = Bitmap.createBitmap(size.getWidth(), size.getHeight(), quality.getConfig());

            Canvas prodcanvas = new Canvas();
            prodcanvas.setBitmap(prod);
            prodcanvas.drawColor(Color.WHITE);
            prodcanvas.setDrawFilter(df);

            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {
                    int p = image.getPixel(j, i);
                    int r = (p >> 16) & 0xff;
                    int g = (p >> 8) & 0xff;
                    int b = (p >> 0) & 0xff;

                    float grey = 0.3f * r + 0.59f * g + 0.11f * b;
                    // The radius is darkness times half a cell's diagonal: at scale 0.1 a black
                    // sample gets 1.414/0.1/2 = 7.07, reaching the corners of its 10-pixel cell,
                    // while a white one gets 0.
                    float d = (1 - (grey / 255)) * SQ2 / scale / 2;

                    // Sample index back to output pixels, offset by 1.
                    float cy = i / scale + 1;
                    float cx = j / scale + 1;

                    setPaintColour(paint, p);
                    prodcanvas.drawOval(new RectF(cx - d, cy - d, cx + d, cy + d), paint);
                }
            }

            return prod;

        } finally {
            Bitmaps.purge(image);
        }
    }
}
