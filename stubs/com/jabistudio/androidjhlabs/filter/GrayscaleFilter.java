// Replacement for the outside Android port of the JH Labs image filters: delegates to com.jhlabs.image.GrayscaleFilter.
package com.jabistudio.androidjhlabs.filter;

public class GrayscaleFilter extends ImageOpFilter<com.jhlabs.image.GrayscaleFilter> {

    public GrayscaleFilter() {
        super(new com.jhlabs.image.GrayscaleFilter());
    }
}
