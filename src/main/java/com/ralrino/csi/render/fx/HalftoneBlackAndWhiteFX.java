/*
 * Halftone variant whose colour hook ignores the pixel colour c and always sets the paint to
 * black.
 */
package com.ralrino.csi.render.fx;

import android.graphics.Color;
import android.graphics.Paint;

class HalftoneBlackAndWhiteFX extends PoorMansHalftoneFX {

	public HalftoneBlackAndWhiteFX(float adjust) {
		super(adjust);
	}

	protected void setPaintColour(Paint p, int c) {
		p.setColor(Color.BLACK);
	}

}
