/*
 * Halftone variant whose colour hook passes the given colour c straight to the paint.
 */
package com.ralrino.csi.render.fx;

import android.graphics.Paint;

class HalftoneColourFX extends PoorMansHalftoneFX {

	public HalftoneColourFX(float adjust) {
		super(adjust);
	}

	protected void setPaintColour(Paint p, int c) {
		p.setColor(c);
	}

}
