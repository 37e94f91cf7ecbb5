// Replacement for the outside Android port of the JH Labs image filters: delegates to com.jhlabs.image.InvertFilter.
package com.jabistudio.androidjhlabs.filter;

public class InvertFilter extends ImageOpFilter<com.jhlabs.image.InvertFilter> {

    public InvertFilter() {
        super(new com.jhlabs.image.InvertFilter());
    }
}
