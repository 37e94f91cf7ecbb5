// Replacement for the outside Android port of the JH Labs image filters: delegates to com.jhlabs.image.BlurFilter.
package com.jabistudio.androidjhlabs.filter;

public class BlurFilter extends ImageOpFilter<com.jhlabs.image.BlurFilter> {

    public BlurFilter() {
        super(new com.jhlabs.image.BlurFilter());
    }
}
