/*
 * Applies one colour-halftone filter to the source after drawing it through transform at display
 * size, purging src along the way. initialise must supply the quality before drawImage.
 */
package com.ralrino.csi.render.fx;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.ralrino.csi.domain.BitmapQuality;
import com.ralrino.csi.domain.FrameSize;

class HalftoneFX implements FX {

	private BitmapQuality quality;
	
	public void initialise(Resources res, BitmapQuality quality) {
		this.quality = quality;
	}

	public Bitmap drawImage(Bitmap src, FrameSize displaySize, Matrix transform) {
		return JHFiltered.pipeline(src, displaySize, transform, quality, new JHColourHalftone());
	}

	public void destroy() {
	}

}
