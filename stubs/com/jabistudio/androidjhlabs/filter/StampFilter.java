// Replacement for the outside Android port of the JH Labs image filters: delegates to com.jhlabs.image.StampFilter.
package com.jabistudio.androidjhlabs.filter;

public class StampFilter extends ImageOpFilter<com.jhlabs.image.StampFilter> {

    public StampFilter() {
        super(new com.jhlabs.image.StampFilter());
    }

    public void setBlack(int value) {
        op.setBlack(value);
    }

    public void setWhite(int value) {
        op.setWhite(value);
    }

    public void setThreshold(float value) {
        op.setThreshold(value);
    }

    public void setRadius(float value) {
        op.setRadius(value);
    }

    public void setSoftness(float value) {
        op.setSoftness(value);
    }
}
