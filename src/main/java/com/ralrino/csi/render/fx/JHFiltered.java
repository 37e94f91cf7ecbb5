/*
 * Base for effects that work on packed ARGB int arrays: subclasses implement doFilter, while
 * drawImage and the static pipelines render the source to a display-sized bitmap, unpack it, run
 * the filters in order and repack with the configured quality. Each filter gets the previous
 * output, so arrays must stay width times height, row-major.
 */
package com.ralrino.csi.render.fx;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;
import com.ralrino.csi.domain.BitmapQuality;
import com.ralrino.csi.domain.FrameSize;
import com.ralrino.utils.Bitmaps;

public abstract class JHFiltered implements FX {

	protected BitmapQuality quality;

	/**
	 * Skips the transform and leaves src alone, so src must already match displaySize; otherwise
	 * the array length disagrees with the width and height the filters are given.
	 */
	public static Bitmap pipeline(Bitmap src, FrameSize displaySize,
			BitmapQuality quality, JHFiltered... filters) {
		int[] next = AndroidUtils.bitmapToIntArray(src);
		for (JHFiltered f : filters) {
			next = f.doFilter(next, displaySize);
		}
		
		return createBitmap(next, displaySize, quality);
	}

	/**
	 * Draws src through transform first, then purges src and the intermediate bitmap, the latter
	 * even when a filter throws.
	 */
	public static Bitmap pipeline(Bitmap src, FrameSize displaySize,
			Matrix transform, BitmapQuality quality, JHFiltered... filters) {
		Bitmap prepared = createFilterSource(src, displaySize, transform,
				quality);
		Bitmaps.purge(src);

		try {

			int[] next = AndroidUtils.bitmapToIntArray(prepared);

			for (JHFiltered f : filters) {
				next = f.doFilter(next, displaySize);
			}

			return createBitmap(next, displaySize, quality);

		} finally {

			Bitmaps.purge(prepared);

		}
	}

	public void initialise(Resources res, BitmapQuality quality) {
		this.quality = quality;
	}

	protected abstract int[] doFilter(int[] input, FrameSize displaySize);

	public Bitmap drawImage(Bitmap src, FrameSize filterSize,
			Matrix transform) {

		Bitmap prepared = createFilterSource(src, filterSize, transform,
				quality);
		Bitmaps.purge(src);

		try {

			int[] input = AndroidUtils.bitmapToIntArray(prepared);

			// The purge result replaces prepared so the finally block only purges again when it is
			// non-null, covering a throw from bitmapToIntArray.
			prepared = Bitmaps.purge(prepared);

			return createBitmap(doFilter(input, filterSize), filterSize,
					quality);

		} finally {
			if (prepared != null) {
				Bitmaps.purge(prepared);
			}
		}
	}

	protected static Bitmap createBitmap(int[] colorsAsArray,
			FrameSize filterSize, BitmapQuality quality) {
		return Bitmap.createBitmap(colorsAsArray, filterSize.getWidth(),
				filterSize.getHeight(), quality.getConfig());
	}

	protected static Bitmap createFilterSource(Bitmap src,
			FrameSize filterSize, Matrix transform, BitmapQuality quality) {

		Bitmap output = Bitmap.createBitmap(filterSize.getWidth(),
				filterSize.getHeight(), quality.getConfig());
		Canvas c = new Canvas();
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		c.setBitmap(output);
		c.drawBitmap(src, transform, p);
		return output;

	}

	public void destroy() {
	}

}
