/*
 * Blurs the frame's pixel array with a default-configured BlurFilter, building a new filter per
 * call.
 */
package com.ralrino.csi.render.fx;

import com.jabistudio.androidjhlabs.filter.BlurFilter;
import com.ralrino.csi.domain.FrameSize;

class JHBlur extends JHFiltered {

	@Override
	protected int[] doFilter(int[] input, FrameSize displaySize) {
		BlurFilter f = new BlurFilter();
		return f.filter(input, displaySize.getWidth(), displaySize.getHeight());		
	}

}
