// Replacement for the outside Android port of the JH Labs image filters: delegates to com.jhlabs.image.ContrastFilter.
package com.jabistudio.androidjhlabs.filter;

public class ContrastFilter extends ImageOpFilter<com.jhlabs.image.ContrastFilter> {

    public ContrastFilter() {
        super(new com.jhlabs.image.ContrastFilter());
    }

    public void setBrightness(float value) {
        op.setBrightness(value);
    }

    public void setContrast(float value) {
        op.setContrast(value);
    }
}
