/*
 * Runs a colour halftone over the pixel array with a fixed dot radius of 1.5, creating the filter
 * on each call.
 */
package com.ralrino.csi.render.fx;

import com.jabistudio.androidjhlabs.filter.ColorHalftoneFilter;
import com.ralrino.csi.domain.FrameSize;

class JHColourHalftone extends JHFiltered {

	@Override
	protected int[] doFilter(int[] input, FrameSize displaySize) {
		ColorHalftoneFilter f = new ColorHalftoneFilter();
		f.setdotRadius(1.5f);
		return f.filter(input, displaySize.getWidth(), displaySize.getHeight());
	}

}
