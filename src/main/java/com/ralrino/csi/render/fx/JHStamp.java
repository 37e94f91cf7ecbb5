/*
 * Applies a stamp filter whose threshold and black and white colours come from the constructor,
 * while radius 5 and softness 0.75 are fixed.
 */
package com.ralrino.csi.render.fx;

import com.jabistudio.androidjhlabs.filter.StampFilter;
import com.ralrino.csi.domain.FrameSize;

class JHStamp extends JHFiltered {

	private float threshold;
	private int black;
	private int white;

	public JHStamp(float threshold, int black, int white) {
		this.threshold = threshold;
		this.black = black;
		this.white = white;
	}

	@Override
	protected int[] doFilter(int[] input, FrameSize displaySize) {
		// Rebuilt per call, so the instance keeps only its three settings.
		StampFilter f = new StampFilter();
		f.setBlack(black);
		f.setWhite(white);
		f.setThreshold(threshold);
		f.setRadius(5f);
		f.setSoftness(.75f);
		return f.filter(input, displaySize.getWidth(), displaySize.getHeight());
	}

}
