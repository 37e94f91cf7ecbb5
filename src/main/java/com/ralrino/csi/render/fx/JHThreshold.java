/*
 * Maps the pixel array to two colours through a threshold filter whose lower and upper bounds and
 * black and white colours come from the constructor.
 */
package com.ralrino.csi.render.fx;

import com.jabistudio.androidjhlabs.filter.ThresholdFilter;
import com.ralrino.csi.domain.FrameSize;

class JHThreshold extends JHFiltered {

	private int low;
	private int high;
	private int black;
	private int white;

	public JHThreshold(int low, int high, int black, int white) {
		this.low = low;
		this.high = high;
		this.black = black;
		this.white = white;
	}

	/**
	 * NoirFX passes bounds 100 and 150 with black and a second colour.
	 */
	@Override
	protected int[] doFilter(int[] input, FrameSize displaySize) {
		ThresholdFilter f = new ThresholdFilter();
		f.setLowerThreshold(low);
		f.setUpperThreshold(high);
		f.setWhite(white);
		f.setBlack(black);
		return f.filter(input, displaySize.getWidth(), displaySize.getHeight());
	}

}
