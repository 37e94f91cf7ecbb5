/*
 * Converts the pixel array to greyscale with a default GrayscaleFilter; used in edge and noir
 * halftone chains.
 */
package com.ralrino.csi.render.fx;

import com.jabistudio.androidjhlabs.filter.GrayscaleFilter;
import com.ralrino.csi.domain.FrameSize;

class JHGreyScale extends JHFiltered {

	@Override
	protected int[] doFilter(int[] input, FrameSize displaySize) {
		GrayscaleFilter f = new GrayscaleFilter();
		return f.filter(input, displaySize.getWidth(), displaySize.getHeight());
	}	

}
