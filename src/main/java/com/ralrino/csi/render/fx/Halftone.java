/*
 * Factories for halftone effects: the two 0.25 variants use PoorMansHalftoneFX subclasses, the
 * others JH-filter based classes.
 */
package com.ralrino.csi.render.fx;

public class Halftone {

	public static FX newNewspaper() {
		return new HalftoneBlackAndWhiteFX(0.25f);
	}

	public static FX newLightComic() {
		return new HalftoneColourFX(0.25f);
	}

	public static FX newComic() {
		return new HalftoneFX();
	}

	public static FX newNoirComic() {
		return new NoirHalftoneFX();
	}

}
