// Replacement for the outside Android port of the JH Labs image filters: delegates to com.jhlabs.image.GlowFilter.
package com.jabistudio.androidjhlabs.filter;

public class GlowFilter extends ImageOpFilter<com.jhlabs.image.GlowFilter> {

    public GlowFilter() {
        super(new com.jhlabs.image.GlowFilter());
    }

    public void setAmount(float value) {
        op.setAmount(value);
    }
}
