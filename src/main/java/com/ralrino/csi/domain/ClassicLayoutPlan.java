/*
 * Picks a grid from the scene count. Up to three scenes fit one three-column row, and four form
 * two by two. Any more use three columns with rows rounded up, so seven give three rows.
 */
package com.ralrino.csi.domain;

public class ClassicLayoutPlan extends AbstractLayoutPlan {
    public static ComicStripLayoutPlan create(int scenes) {
        if (scenes <= 3) {
            return new ClassicLayoutPlan(3, 1, scenes);
        }
        if (scenes == 4) {
            return new ClassicLayoutPlan(2, 2, 4);
        }
        int rows = scenes / 3;
        if ((scenes % 3) > 0) {
            ++rows;
        }
        return new ClassicLayoutPlan(3, rows, scenes);
    }

    protected ClassicLayoutPlan(int cols, int rows, int scenes) {
        super(cols, rows, scenes);
    }
}
