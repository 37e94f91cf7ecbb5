// Replacement for the outside Android port of the JH Labs image filters: delegates to com.jhlabs.image.EdgeFilter.
package com.jabistudio.androidjhlabs.filter;

public class EdgeFilter extends ImageOpFilter<com.jhlabs.image.EdgeFilter> {

    public static final float[] SOBEL_H = com.jhlabs.image.EdgeFilter.SOBEL_H;
    public static final float[] SOBEL_V = com.jhlabs.image.EdgeFilter.SOBEL_V;

    public EdgeFilter() {
        super(new com.jhlabs.image.EdgeFilter());
    }

    public void setHEdgeMatrix(float[] value) {
        op.setHEdgeMatrix(value);
    }

    public void setVEdgeMatrix(float[] value) {
        op.setVEdgeMatrix(value);
    }
}
