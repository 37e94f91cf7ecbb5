/*
 * Renders a cartoon look by reducing a contrast-boosted copy of the source to few colours and
 * multiplying it with an inverted edge map, so outlines darken flat colour regions. initialise
 * must run first to set the bitmap quality.
 */
package com.ralrino.csi.render.fx;

import android.content.res.Resources;
import android.graphics.Bitmap;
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

class CartoonFX implements FX {

	private BitmapQuality quality;
	
	public void initialise(Resources res, BitmapQuality quality) {
		this.quality = quality;
	}

	public Bitmap drawImage(Bitmap src, FrameSize displaySize, Matrix transform) {

		// Draws src through transform at display size first; src is purged here, so callers must
		// not reuse it.
		Bitmap quantized = JHFiltered.pipeline(src, displaySize, transform, quality, new JHContrast(1.15f, 1.15f), new JHQuantize());
		Bitmaps.purge(src);
		// Uses the transform-free pipeline because quantized is already display-sized.
		Bitmap edges = JHFiltered.pipeline(quantized, displaySize, quality, new JHEdge(), new JHGreyScale(), new JHInvert());

		int w = displaySize.getWidth();
		int h = displaySize.getHeight();

		Bitmap output = Bitmap.createBitmap(w, h, quality.getConfig());
		
		Canvas c = new Canvas();
		c.setBitmap(output);
		c.setDrawFilter(new PaintFlagsDrawFilter(Paint.FILTER_BITMAP_FLAG
				| Paint.DITHER_FLAG, Paint.ANTI_ALIAS_FLAG));

		Shader s1 = new BitmapShader(quantized, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Shader s2 = new BitmapShader(edges, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// MULTIPLY keeps quantized colours where the edge map is white and darkens them where it
		// is dark.
		ComposeShader composeShader = new ComposeShader(s1, s2, PorterDuff.Mode.MULTIPLY);

		Paint background = new Paint(Paint.FILTER_BITMAP_FLAG);
		background.setShader(composeShader);

		c.drawPaint(background);

		// Recycling must follow drawPaint, since both shaders read these bitmaps while drawing.
		quantized.recycle();
		edges.recycle();

		System.gc();

		return output;
	}

	public void destroy() {
	}

}
