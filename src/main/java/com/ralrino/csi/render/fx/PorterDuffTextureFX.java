/*
 * Overlays a tiled texture resource on the transformed source in one pass. The source shader,
 * placed by trans, is composed with a repeating texture shader using the configured Porter-Duff
 * mode and painted over a fresh frame-sized bitmap. The texture is decoded in initialise and
 * recycled in destroy, so calls run in that order: initialise, then any number of drawImage calls,
 * then destroy. The source is purged once painting is done.
 */
package com.ralrino.csi.render.fx;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Shader;

import com.ralrino.csi.domain.BitmapQuality;
import com.ralrino.csi.domain.FrameSize;
import com.ralrino.utils.Bitmaps;

class PorterDuffTextureFX implements FX {

    private BitmapQuality quality;

    private int textureId;
    private PorterDuff.Mode mode;

    private Bitmap texture;

    public PorterDuffTextureFX(int textureId, PorterDuff.Mode mode) {
        this.textureId = textureId;
        this.mode = mode;
    }


    public void initialise(Resources res, BitmapQuality quality) {
        this.texture = BitmapFactory.decodeResource(res, textureId);
        this.quality = quality;
    }

    public void destroy() {
        texture.recycle();
    }

    public Bitmap drawImage(Bitmap src, FrameSize size, Matrix trans) {

        Bitmap image = Bitmap.createBitmap(size.getWidth(), size.getHeight(), quality.getConfig());
        Canvas surface = new Canvas();
        surface.setBitmap(image);

        // Clears anti-aliasing and forces bitmap filtering and dithering for the full-frame fill.
        PaintFlagsDrawFilter df = new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        Shader bitmapShader = new BitmapShader(src, BitmapShader.TileMode.REPEAT, BitmapShader.TileMode.REPEAT);
        bitmapShader.setLocalMatrix(trans);

        BitmapShader textureShader = new BitmapShader(texture, BitmapShader.TileMode.REPEAT, BitmapShader.TileMode.REPEAT);

        // The source shader is the destination and the texture is the blended source; the texture
        // has no local matrix, so it tiles at its own pixel size.
        Shader composeShader = new ComposeShader(bitmapShader, textureShader, mode);

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setShader(composeShader);

        surface.setDrawFilter(df);
        surface.drawPaint(paint);

        Bitmaps.purge(src);
        return image;

    }
}
