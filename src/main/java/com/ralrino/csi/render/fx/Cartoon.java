/*
 * Static factories for the cartoon-family effects; every call builds a new FX instance, which
 * still needs initialise before drawImage is used.
 */
package com.ralrino.csi.render.fx;

import android.graphics.Color;

public class Cartoon {

	public static FX newCartoon() {
		return new CartoonFX();
	}

	/**
	 * The monotone variants below differ only in the colour handed to MonotoneCartoonFX, which
	 * becomes the mid-tone between black and white.
	 */
	public static FX newNoirCartoon() {
		return new MonotoneCartoonFX(Color.parseColor("#cccccc"));
	}
		
	public static FX newGlow() {
		return new JHGlow();
	}
	
	public static FX newSolarize() {
		return new JHSolarize();
	}

	public static FX newBlues() {
		return new MonotoneCartoonFX(Color.parseColor("#a2b2ec"));
	}

	public static FX newPinks() {
		return new MonotoneCartoonFX(Color.parseColor("#c17474"));
	}

	public static FX newGreens() {
		return new MonotoneCartoonFX(Color.parseColor("#00a891"));
	}

	public static FX newYellows() {
		return new MonotoneCartoonFX(Color.parseColor("#f7db00"));
	}

}
