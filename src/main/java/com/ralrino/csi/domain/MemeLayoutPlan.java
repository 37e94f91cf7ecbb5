/*
 * Layout plan that stacks scenes in one column, built through the static create factory from a
 * scene count.
 */
package com.ralrino.csi.domain;

public class MemeLayoutPlan extends AbstractLayoutPlan {

    public static ComicStripLayoutPlan create(int count) {
        // Single column: one row per scene.
        return new MemeLayoutPlan(1, count, count) ;
    }

    protected MemeLayoutPlan(int columns, int rows, int scenes) {
        super(columns, rows, scenes);
    }


}
