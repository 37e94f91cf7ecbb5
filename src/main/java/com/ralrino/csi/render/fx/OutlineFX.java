/*
 * Runs a fixed list of JHFiltered steps over each frame through JHFiltered.pipeline, using the
 * quality stored by initialise, which must therefore run before drawImage.
 */
package com.ralrino.csi.render.fx;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.ralrino.csi.domain.BitmapQuality;
import com.ralrino.csi.domain.FrameSize;

class OutlineFX implements FX {

    @SuppressWarnings("MismatchedReadAndWriteOfArray")
    private JHFiltered[] filters;

    private BitmapQuality quality;

    /**
     * When the caller passes an array directly rather than separate arguments, that same array is
     * stored and shared with this effect.
     */
    public OutlineFX(JHFiltered... filters) {
        this.filters = filters;
    }

    @Override
    public void initialise(Resources res, BitmapQuality quality) {
        this.quality = quality;
    }

    @Override
    public void destroy() {
    }

    @Override
    public Bitmap drawImage(Bitmap src, FrameSize size, Matrix trans) {
        return JHFiltered.pipeline(src, size, trans, quality, filters);
    }
}
