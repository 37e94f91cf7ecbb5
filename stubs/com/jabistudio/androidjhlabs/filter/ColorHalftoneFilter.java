// Replacement for the outside Android port of the JH Labs image filters: delegates to com.jhlabs.image.ColorHalftoneFilter.
package com.jabistudio.androidjhlabs.filter;

public class ColorHalftoneFilter extends ImageOpFilter<com.jhlabs.image.ColorHalftoneFilter> {

    public ColorHalftoneFilter() {
        super(new com.jhlabs.image.ColorHalftoneFilter());
    }

    public void setdotRadius(float value) {
        op.setdotRadius(value);
    }
}
