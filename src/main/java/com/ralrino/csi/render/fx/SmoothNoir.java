/*
 * Thresholds and then blurs each frame. A JHThreshold built from the constructor's low, high,
 * black and white values and a JHBlur run in that order through JHFiltered.pipeline, using the
 * quality stored by initialise.
 */
package com.ralrino.csi.render.fx;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.ralrino.csi.domain.BitmapQuality;
import com.ralrino.csi.domain.FrameSize;

class SmoothNoir implements FX {

    private BitmapQuality quality;

    private int low, high, black, white;

    public SmoothNoir(int low, int high, int black, int white) {
        this.low = low;
        this.high = high;
        this.black = black;
        this.white = white;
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

        // A fresh filter array is built on every call, so no filter instance carries over between
        // frames.
        JHFiltered[] filters = new JHFiltered[]{
                new JHThreshold(low, high, black, white),
                new JHBlur()
        };

        return JHFiltered.pipeline(src, size, trans, quality, filters);
    }
}
