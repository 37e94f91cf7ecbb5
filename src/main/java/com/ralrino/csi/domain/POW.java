/*
 * Text decoration that adds a movable curve control point.
 */
package com.ralrino.csi.domain;

import android.graphics.PointF;

public interface POW extends TextDecoration {

    public PointF getCurveControl();
    public void setCurveControl(PointF control);

}
