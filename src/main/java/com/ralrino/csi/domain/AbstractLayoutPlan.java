/*
 * Splits a scene count into rows of at most a fixed number of columns and hands them out as nested
 * iterators: rows yield Rows, and each Row yields Cells whose getIndex gives a zero-based scene
 * index. Subclasses only choose columns, rows and scenes.
 */
package com.ralrino.csi.domain;

import java.util.Iterator;

abstract class AbstractLayoutPlan implements ComicStripLayoutPlan {
    private int columns;
    private int rows;
    private int scenes;

    protected AbstractLayoutPlan(int cols, int rows, int scenes) {
        this.columns = cols;
        this.rows = rows;
        this.scenes = scenes;
    }

    @Override
    public Iterator<Row> iterator() {
        return new Iterator<Row>() {
            private int row = 0;

            @Override
            public boolean hasNext() {
                return row < rows;
            }

            @Override
            public Row next() {
                int idx = columns * row;
                // Example with 3 columns and 5 scenes: row 0 gets min(3, 5) = 3 cells, row 1 gets
                // min(3, 2) = 2. A row past the last scene gets zero or fewer cells and yields
                // none.
                int cells = Math.min(columns, (scenes - idx));
                ++row;
                return new RowImpl(cells, idx);
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    private static final class RowImpl implements Row {
        private int cells;
        private int start;

        public RowImpl(int cells, int start) {
            this.cells = cells;
            // Stored one below the first index because the counter is raised before getIndex reads
            // it, so the first cell returns the row's first index.
            this.start = start - 1;
        }

        @Override
        public Iterator<Cell> iterator() {
            return new Iterator<Cell>() {
                private int cell = 0;

                @Override
                public boolean hasNext() {
                    return cell < cells;
                }

                @Override
                public Cell next() {
                    ++cell;
                    return new Cell() {
                        @Override
                        public int getIndex() {
                            // Reads the iterator's counter at call time, not a copy, so each
                            // Cell's index must be read before the next call to next.
                            return start + cell;
                        }
                    };
                }

                @Override
                public void remove() {
                    throw new UnsupportedOperationException();
                }
            };
        }
    }
}
