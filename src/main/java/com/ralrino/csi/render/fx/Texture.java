/*
 * Factories for texture effects. Two of them overlay a fixed drawable in SCREEN mode through
 * PorterDuffTextureFX, and three blend a background effect with a texture effect through
 * PorterDuffCompoundFX in DARKEN, MULTIPLY or SCREEN mode.
 */
package com.ralrino.csi.render.fx;

import android.graphics.PorterDuff;

import com.ralrino.csi.R;

public class Texture {

    public static FX newScanline() {
        return new PorterDuffTextureFX(R.drawable.tx_lined, PorterDuff.Mode.SCREEN);
    }

    public static FX newScreen() {
        return new PorterDuffTextureFX(R.drawable.tx_matrix, PorterDuff.Mode.SCREEN);
    }

    /**
     * The returned effect owns background and texture, and initialises and destroys them.
     */
    public static FX newDarken(FX background, FX texture) {
        return new PorterDuffCompoundFX(PorterDuff.Mode.DARKEN, background, texture);
    }

    public static FX newMultiply(FX background, FX texture) {
        return new PorterDuffCompoundFX(PorterDuff.Mode.MULTIPLY, background, texture);
    }

    /**
     * This overload of newScreen blends two effects, while the one without arguments overlays the
     * matrix drawable.
     */
    public static FX newScreen(FX background, FX texture) {
        return new PorterDuffCompoundFX(PorterDuff.Mode.SCREEN, background, texture);
    }

}
