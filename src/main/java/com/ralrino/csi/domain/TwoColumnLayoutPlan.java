/*
 * Layout plan with two columns and enough rows for n frames.
 */
package com.ralrino.csi.domain;

public class TwoColumnLayoutPlan extends AbstractLayoutPlan {
    /**
     * Math.round(n / 2f) rounds halves up, so n=5 gives 3 rows and n=4 gives 2.
     */
    public static ComicStripLayoutPlan create(int n) {
        return new TwoColumnLayoutPlan(2, Math.round(n / 2f), n);
    }

    protected TwoColumnLayoutPlan(int columns, int rows, int n) {
        super(columns, rows, n);
    }
}
