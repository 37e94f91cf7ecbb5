/*
 * Solarizes the pixel array with a default SolarizeFilter, built anew on each call; returned by
 * Cartoon.newSolarize.
 */
package com.ralrino.csi.render.fx;

import com.jabistudio.androidjhlabs.filter.SolarizeFilter;
import com.ralrino.csi.domain.FrameSize;

class JHSolarize extends JHFiltered {

	@Override
	protected int[] doFilter(int[] input, FrameSize displaySize) {
		SolarizeFilter f = new SolarizeFilter();
		return f.filter(input, displaySize.getWidth(), displaySize.getHeight());
	}	

}
