package com.ralrino.csi.domain;

import java.util.Iterator;

/**
 * Represents the layout plan for a comic strip, as a sequence of rows.
 */
public interface ComicStripLayoutPlan extends Iterable<ComicStripLayoutPlan.Row> {
    @Override
    Iterator<Row> iterator();

    /**
     * A row of cells, or columns.
     */
    public interface Row extends Iterable<ComicStripLayoutPlan.Cell> {}

    /**
     * Represents the layout for a panel.  
     */
    public interface Cell {
        /**
         * Index of the panel that this cell lays out.
         */
        int getIndex();
    }
}
