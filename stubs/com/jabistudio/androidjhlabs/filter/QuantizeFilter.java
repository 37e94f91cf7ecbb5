// Replacement for the outside Android port of the JH Labs image filters: delegates to com.jhlabs.image.QuantizeFilter.
package com.jabistudio.androidjhlabs.filter;

public class QuantizeFilter extends ImageOpFilter<com.jhlabs.image.QuantizeFilter> {

    public QuantizeFilter() {
        super(new com.jhlabs.image.QuantizeFilter());
    }

    public void setNumColors(int value) {
        op.setNumColors(value);
    }

    public void setDither(boolean value) {
        op.setDither(value);
    }
}
