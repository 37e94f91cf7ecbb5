/*
 * Blends two child effects into one frame. The background effect draws the image that becomes the
 * destination, and the texture effect draws a second image that is tiled over the whole frame with
 * the configured Porter-Duff mode. initialise and destroy pass straight to both children, so
 * callers initialise and destroy only this object. The result is a fresh frame-sized bitmap, and
 * both intermediate bitmaps and the source are recycled before it is returned.
 */
package com.ralrino.csi.render.fx;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.ralrino.csi.domain.BitmapQuality;
import com.ralrino.csi.domain.FrameSize;

class PorterDuffCompoundFX implements FX {

    private BitmapQuality quality;

    private PorterDuff.Mode mode;


    private FX background, texture;

    public PorterDuffCompoundFX(PorterDuff.Mode mode, FX background, FX texture) {
        this.mode = mode;
        this.background = background;
        this.texture = texture;
    }

    public void initialise(Resources res, BitmapQuality quality) {
        this.background.initialise(res, quality);
        this.texture.initialise(res, quality);

        this.quality = quality;
    }

    public void destroy() {
        this.background.destroy();
        this.texture.destroy();
    }

    public Bitmap drawImage(Bitmap src, FrameSize size, Matrix trans) {

        Bitmap image = Bitmap.createBitmap(size.getWidth(), size.getHeight(), quality.getConfig());
        Canvas surface = new Canvas();
        surface.setBitmap(image);

        // The background effect is given this copy and the texture effect the original, which is
        // recycled once both have drawn.
        Bitmap srcback = Bitmap.createBitmap(src);

        Bitmap bg = this.background.drawImage(srcback, size, trans);
        Bitmap texture = this.texture.drawImage(src, size, trans);
        src.recycle();

        try {
            // The background is the destination that the texture blends onto.
            surface.drawBitmap(bg, 0, 0, null);
            // REPEAT tiling lets a texture smaller than the frame still cover all of it when
            // drawPaint fills the canvas.
            Shader textureShader = new BitmapShader(texture, BitmapShader.TileMode.REPEAT, BitmapShader.TileMode.REPEAT);

            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setShader(textureShader);

            paint.setXfermode(new PorterDuffXfermode(mode));
            surface.drawPaint(paint);

        } finally {
            // The texture and background bitmaps are always recycled, even if blending throws.
            if (texture != null) {
                texture.recycle();
            }
            bg.recycle();
        }

        return image;
    }

}
