package com.ralrino.csi.domain;

public class MemeLayoutPlan extends AbstractLayoutPlan {

    public static ComicStripLayoutPlan create(int count) {
        // Single column, with count passed as both size arguments.
        return new MemeLayoutPlan(1, count, count) ;
    }

    protected MemeLayoutPlan(int columns, int size0, int size1) {
        super(columns, size0, size1);
    }


}
