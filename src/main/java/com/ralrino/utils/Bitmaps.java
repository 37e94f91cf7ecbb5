package com.ralrino.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.ralrino.csi.domain.FrameSize;

public class Bitmaps {

	/**
	 *  Recycle a bitmap; null and an already recycled bitmap are left alone
	 *
	 *  @return null, so callers can clear their reference with the result
	 */
	public static Bitmap purge(Bitmap bitmap)
	{
		if (bitmap != null && !bitmap.isRecycled())
		{
			bitmap.recycle();
		}
		return null;
	}

	/**
	 *  Draw src through transform onto a new frame-sized ARGB_8888 bitmap; src is not recycled
	 */
	public static Bitmap applyTransform(Bitmap src, FrameSize size, Matrix transform)
	{
		Bitmap output = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(output);
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		c.drawBitmap(src, transform, p);
		return output;
	}

	/**
	 *  Return the width * height ARGB pixels, row by row
	 */
	public static int[] asColourArray(Bitmap bitmap)
	{
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		return pixels;
	}
}
