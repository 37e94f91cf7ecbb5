/*
 * Factories for two-tone noir effects: the plain variants use JHThreshold with bounds 100 and 150,
 * the smooth ones SmoothNoir with 100 and 150, or 125 for black-and-white and red; all but the red
 * one pair black with a second colour.
 */
package com.ralrino.csi.render.fx;

import android.graphics.Color;

public class NoirFX {

	public static FX newBlackAndWhite() {
		return new JHThreshold(100, 150, Color.BLACK, Color.WHITE);		
	}

	public static FX newSmoothBlackAndWhite() {
		return new SmoothNoir(100, 125, Color.BLACK, Color.WHITE);		
	}

	/**
	 * SingleOut.newRedAndAlpha runs first, and its output feeds SmoothNoir with red in place of
	 * black.
	 */
	public static FX newSmoothRedAndWhite() {
		return new FX.FXPipeline(SingleOut.newRedAndAlpha(), new SmoothNoir(100, 125, Color.RED, Color.WHITE));
	}

	/**
	 * FXAlphaComposite overwrites the black-and-white result with the red layer wherever a
	 * red-layer pixel is not fully transparent.
	 */
	public static FX newSmoothBlackWhiteAndRed() {
		return new FX.FXAlphaComposite(newSmoothBlackAndWhite(), newSmoothRedAndWhite());
	}
	
	public static FX newBlues() {
		return new JHThreshold(100, 150, Color.BLACK, Color.parseColor("#a2b2ec"));
	}

	public static FX newSmoothBlues() {
		return new SmoothNoir(100, 150, Color.BLACK, Color.parseColor("#a2b2ec"));
	}

	public static FX newPinks() {
		return new JHThreshold(100, 150, Color.BLACK, Color.parseColor("#c17474"));
	}

	public static FX newSmoothPinks() {
		return new SmoothNoir(100, 150, Color.BLACK, Color.parseColor("#c17474"));
	}

	public static FX newYellows() {
		return new JHThreshold(100, 150, Color.BLACK, Color.parseColor("#f7db00"));
	}

	public static FX newSmoothYellows() {
		return new SmoothNoir(100, 150, Color.BLACK, Color.parseColor("#f7db00"));
	}

	public static FX newGreens() {
		return new JHThreshold(100, 150, Color.BLACK, Color.parseColor("#00a891"));
	}

	public static FX newSmoothGreens() {
		return new SmoothNoir(100, 150, Color.BLACK, Color.parseColor("#00a891"));
	}

}
