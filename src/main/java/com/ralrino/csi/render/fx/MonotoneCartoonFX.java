/*
 * Renders the full CartoonFX result and then remaps it through a tritone of black, the given
 * colour and white, giving a single-hue cartoon.
 */
package com.ralrino.csi.render.fx;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.ralrino.csi.domain.BitmapQuality;
import com.ralrino.csi.domain.FrameSize;

class MonotoneCartoonFX implements FX {

	private BitmapQuality quality;
	private CartoonFX delegate;
	private int colour;

	public MonotoneCartoonFX(int colour) {
		this.colour = colour;
	}

	/**
	 * The delegate is created here, so drawImage before initialise has no delegate to use.
	 */
	public void initialise(Resources res, BitmapQuality quality) {
		this.quality = quality;
		this.delegate = new CartoonFX();
		this.delegate.initialise(res, quality);
	}

	public Bitmap drawImage(Bitmap src, FrameSize displaySize,
			Matrix transform) {

		Bitmap cartoon = delegate.drawImage(src, displaySize, transform);
		src.recycle();

		// The transform-free pipeline fits because cartoon is already display-sized.
		return JHFiltered.pipeline(cartoon, displaySize, quality, new JHTritone(Color.BLACK, colour,  Color.WHITE));

	}

	public void destroy() {
	}

}
