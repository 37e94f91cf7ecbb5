// Replacement for the outside Android port of the JH Labs image filters: delegates to com.jhlabs.image.TritoneFilter.
package com.jabistudio.androidjhlabs.filter;

public class TritoneFilter extends ImageOpFilter<com.jhlabs.image.TritoneFilter> {

    public TritoneFilter() {
        super(new com.jhlabs.image.TritoneFilter());
    }

    public void setHighColor(int value) {
        op.setHighColor(value);
    }

    public void setMidColor(int value) {
        op.setMidColor(value);
    }

    public void setShadowColor(int value) {
        op.setShadowColor(value);
    }
}
