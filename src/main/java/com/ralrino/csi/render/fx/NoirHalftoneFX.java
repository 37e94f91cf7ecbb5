/*
 * Draws the source through transform at display size, applies a colour halftone and then turns the
 * dotted result greyscale; initialise must set the quality first, and src is purged.
 */
package com.ralrino.csi.render.fx;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.ralrino.csi.domain.BitmapQuality;
import com.ralrino.csi.domain.FrameSize;

class NoirHalftoneFX implements FX {

	private BitmapQuality quality;
	
	public void initialise(Resources res, BitmapQuality quality) {
		this.quality = quality;
	}

	public Bitmap drawImage(Bitmap src, FrameSize displaySize, Matrix transform) {
		return JHFiltered.pipeline(src, displaySize, transform, quality, new JHColourHalftone(), new JHGreyScale());
	}

	public void destroy() {
	}

}
