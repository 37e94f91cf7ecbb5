/*
 * Adds a glow to the pixel array with the amount fixed at 0.3, using a fresh filter per call.
 */
package com.ralrino.csi.render.fx;

import com.jabistudio.androidjhlabs.filter.GlowFilter;
import com.ralrino.csi.domain.FrameSize;

class JHGlow extends JHFiltered {

	@Override
	protected int[] doFilter(int[] input, FrameSize displaySize) {
		GlowFilter f = new GlowFilter();
		f.setAmount(.3f);
		return f.filter(input, displaySize.getWidth(), displaySize.getHeight());
	}	

}
