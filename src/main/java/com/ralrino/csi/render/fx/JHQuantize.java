/*
 * Reduces the pixel array to 64 colours without dithering, giving the flat regions CartoonFX
 * multiplies with its edge map.
 */
package com.ralrino.csi.render.fx;

import com.jabistudio.androidjhlabs.filter.QuantizeFilter;
import com.ralrino.csi.domain.FrameSize;

class JHQuantize extends JHFiltered {

	@Override
	protected int[] doFilter(int[] input, FrameSize displaySize) {
		QuantizeFilter f = new QuantizeFilter();
		f.setNumColors(64);
		f.setDither(false);
		return f.filter(input, displaySize.getWidth(), displaySize.getHeight());		
	}	

}
