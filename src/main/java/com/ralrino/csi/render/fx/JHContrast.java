/*
 * Adjusts brightness and contrast of the pixel array using factors fixed at construction;
 * CartoonFX passes 1.15 for both.
 */
package com.ralrino.csi.render.fx;

import com.jabistudio.androidjhlabs.filter.ContrastFilter;
import com.ralrino.csi.domain.FrameSize;

class JHContrast extends JHFiltered {

	private float brightness;
	private float contrast;
	
	public JHContrast(float brightness, float contrast) {
		this.brightness = brightness;
		this.contrast = contrast;
	}

	/**
	 * A new filter is configured per call, so one instance can be reused across frames.
	 */
	@Override
	protected int[] doFilter(int[] input, FrameSize displaySize) {
		ContrastFilter f = new ContrastFilter();
		f.setBrightness(brightness);
		f.setContrast(contrast);
		return f.filter(input, displaySize.getWidth(), displaySize.getHeight());		
	}


}
