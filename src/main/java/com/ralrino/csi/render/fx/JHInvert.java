/*
 * Inverts the pixel array's colours with a fresh InvertFilter; CartoonFX and the Edge factories
 * place it after JHEdge.
 */
package com.ralrino.csi.render.fx;

import com.jabistudio.androidjhlabs.filter.InvertFilter;
import com.ralrino.csi.domain.FrameSize;

class JHInvert extends JHFiltered {

	@Override
	protected int[] doFilter(int[] input, FrameSize displaySize) {
		InvertFilter f = new InvertFilter();
		return f.filter(input, displaySize.getWidth(), displaySize.getHeight());
	}	

}
