/*
 * Recolours the pixel array with three colours set at construction for shadows, mid-tones and
 * highlights.
 */
package com.ralrino.csi.render.fx;

import com.jabistudio.androidjhlabs.filter.TritoneFilter;
import com.ralrino.csi.domain.FrameSize;

class JHTritone extends JHFiltered {

	private int shadow;
	private int midTone;
	private int highlight;

	/**
	 * Argument order is shadow, mid-tone, highlight; MonotoneCartoonFX passes black, its colour
	 * and white.
	 */
	public JHTritone(int shadow, int midTone, int highlight) {
		this.shadow = shadow;
		this.midTone = midTone;
		this.highlight = highlight;
	}

	@Override
	protected int[] doFilter(int[] input, FrameSize displaySize) {
		TritoneFilter f = new TritoneFilter();
		f.setHighColor(highlight);
		f.setMidColor(midTone);
		f.setShadowColor(shadow);
		return f.filter(input, displaySize.getWidth(), displaySize.getHeight());
	}

}
