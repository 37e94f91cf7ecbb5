// Replacement for the outside Android port of the JH Labs image filters: delegates to com.jhlabs.image.SolarizeFilter.
package com.jabistudio.androidjhlabs.filter;

public class SolarizeFilter extends ImageOpFilter<com.jhlabs.image.SolarizeFilter> {

    public SolarizeFilter() {
        super(new com.jhlabs.image.SolarizeFilter());
    }
}
