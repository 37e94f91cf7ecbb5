/*
 * Detects edges in the pixel array with a filter set to Sobel horizontal and vertical kernels,
 * rebuilt each call.
 */
package com.ralrino.csi.render.fx;

import com.jabistudio.androidjhlabs.filter.EdgeFilter;
import com.ralrino.csi.domain.FrameSize;

class JHEdge extends JHFiltered {

	@Override
	protected int[] doFilter(int[] input, FrameSize displaySize) {
		EdgeFilter f = new EdgeFilter();
		f.setHEdgeMatrix(EdgeFilter.SOBEL_H);
		f.setVEdgeMatrix(EdgeFilter.SOBEL_V);
		return f.filter(input, displaySize.getWidth(), displaySize.getHeight());
	}	

}
