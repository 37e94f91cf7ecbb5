package com.ralrino.csi.render.fx;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.ralrino.csi.domain.BitmapQuality;
import com.ralrino.csi.domain.FrameSize;
import com.ralrino.utils.Bitmaps;

public interface FX {

	public static final FX NONE = new None();

	/**
	 * Renders exactly like NONE; it is a separate instance so it can be told apart by identity.
	 */
	public static final FX PRO_EDITION_ONLY = new None();

	void initialise(Resources res, BitmapQuality quality);

	Bitmap drawImage(Bitmap src, FrameSize displaySize, Matrix transform);

	void destroy();

	/**
	 * Runs effects in order; only the first gets the caller's transform, the rest get an identity
	 * matrix because their input is already at display size.
	 */
	public static class FXPipeline implements FX {

		private FX[] fx;

		public FXPipeline(FX... fx) {
			this.fx = fx;
		}
		
		public void initialise(Resources res, BitmapQuality quality) {
			for (FX f : fx) {
				f.initialise(res, quality);
			}
		}

		public void destroy() {
			for (FX f : fx) {
				f.destroy();
			}
		}

		public Bitmap drawImage(Bitmap src, FrameSize displaySize,
				Matrix transform) {
			// An empty effect list throws here, so at least one effect is required; src is
			// recycled once the first result exists.
			Bitmap next = fx[0].drawImage(src, displaySize, transform);
			src.recycle();
			for (int i = 1; i < fx.length; i++) {
				Bitmap result;
				try {
					result = fx[i].drawImage(next, displaySize, new Matrix());
				} finally {
					next.recycle();
				}
				next = result;
			}
			return next;
		}

	}

	public static class FXAlphaComposite implements FX {

		private BitmapQuality quality;
		private FX fx1;
		private FX fx2;

		public FXAlphaComposite(FX fx1, FX fx2) {
			this.fx1 = fx1;
			this.fx2 = fx2;
		}
		
		public void initialise(Resources res, BitmapQuality quality) {
			fx1.initialise(res, quality);
			fx2.initialise(res, quality);
			this.quality = quality;
		}

		public void destroy() {
			fx1.destroy();
			fx2.destroy();
		}

		public Bitmap drawImage(Bitmap src, FrameSize displaySize,
				Matrix transform) {

			/*
			 * This operation works by creating two bitmaps, one from the
			 * prepared bitmap with the first filter and the other from the
			 * prepared bitmap with the second filter. Wherever a pixel of the
			 * second is not fully transparent, it replaces the pixel of the
			 * first.
			 */

			Bitmap prepared = Bitmaps.applyTransform(src, displaySize, transform);
			Bitmaps.purge(src);

			try {

				// fx1 works on a mutable copy so prepared is still intact when fx2 receives it. Both
				// get an identity matrix, as prepared is already transformed.
				int[] colour1 = Bitmaps.asColourArray(fx1.drawImage(prepared.copy(quality.getConfig(), true), displaySize, new Matrix()));
				int[] colour2 = Bitmaps.asColourArray(fx2.drawImage(prepared, displaySize, new Matrix()));
				
				prepared = Bitmaps.purge(prepared);
				
				for (int x = 0; x < displaySize.getWidth(); x++) {
					for (int y = 0; y < displaySize.getHeight(); y++) {
						// Row-major index: at width 320, pixel (5, 2) is at 2 * 320 + 5 = 645.
						int pos = (y * displaySize.getWidth()) + x;
						// Only exactly 0x00000000 counts as transparent; a zero-alpha pixel with
						// any colour bits set still replaces.
						if (colour2[pos] == Color.TRANSPARENT) {
							// Already done.
						} else {
							colour1[pos] = colour2[pos];
						}
					}
				}
				


				return Bitmap.createBitmap(colour1, displaySize.getWidth(), displaySize.getHeight(), quality.getConfig());
			} finally {
				if (prepared != null) prepared.recycle();
			}
		}

	}

	/**
	 * Draws src through transform onto a new ARGB_8888 bitmap without touching src; uncovered
	 * areas stay transparent.
	 */
	public static class None implements FX {

		public void initialise(Resources res, BitmapQuality quality) {
		}

		public Bitmap drawImage(Bitmap src, FrameSize displaySize, Matrix transform) {
			Canvas c = new Canvas();
			Bitmap output = Bitmap.createBitmap(displaySize.getWidth(), displaySize.getHeight(), Bitmap.Config.ARGB_8888);
			c.setBitmap(output);
			Paint p = new Paint();
			p.setColor(Color.WHITE);
			c.drawBitmap(src, transform, p);

			return output;
		}

		public void destroy() {
		}

	}

}
