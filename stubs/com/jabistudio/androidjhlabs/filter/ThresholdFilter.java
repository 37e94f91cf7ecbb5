// Replacement for the outside Android port of the JH Labs image filters: delegates to com.jhlabs.image.ThresholdFilter.
package com.jabistudio.androidjhlabs.filter;

public class ThresholdFilter extends ImageOpFilter<com.jhlabs.image.ThresholdFilter> {

    public ThresholdFilter() {
        super(new com.jhlabs.image.ThresholdFilter());
    }

    public void setLowerThreshold(int value) {
        op.setLowerThreshold(value);
    }

    public void setUpperThreshold(int value) {
        op.setUpperThreshold(value);
    }

    public void setWhite(int value) {
        op.setWhite(value);
    }

    public void setBlack(int value) {
        op.setBlack(value);
    }
}
