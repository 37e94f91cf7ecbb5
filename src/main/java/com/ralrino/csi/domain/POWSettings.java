/*
 * Mutable POW that keeps a curve control point alongside the text decoration state inherited from
 * TextDecorationSettings.
 */
package com.ralrino.csi.domain;

import android.graphics.PointF;

public class POWSettings extends TextDecorationSettings implements POW {

    private PointF curveControl;

    public POWSettings(int id, float scale, PointF centre, float fontSize, PointF curveControl) {
        super(id, scale, centre, fontSize);
        this.curveControl = curveControl;
    }

    @Override
    public PointF getCurveControl() {
        return curveControl;
    }

    @Override
    public void setCurveControl(PointF curveControl) {
        this.curveControl = curveControl;
    }

    /**
     * Builds an output copy with scale 1.0 whose centre, size and font size are multiplied by
     * scaleFactor; e.g. factor 2 moves centre (100,50) to (200,100).
     */
    @Override
    public Decoration scaleForOutput() {
        PointF centre = new PointF(this.centre.x * scaleFactor, this.centre.y * scaleFactor);
        // A curve control equal to the centre is pointed at the scaled centre; curveControl must
        // not be null here.
        PointF curve =  (curveControl.equals(this.centre ) ? centre : new PointF(this.curveControl.x * scaleFactor, this.curveControl.y * scaleFactor) );
        TextDecoration clone = new POWSettings(id, 1.0f, centre, fontSize, curve);
        clone.setHeight(height * scaleFactor);
        clone.setWidth(width * scaleFactor);
        clone.setText(text);
        // Replaces the unscaled fontSize that was given to the constructor.
        clone.setFontSize(fontSize * scaleFactor);
        clone.setFontName(fontName);
        clone.setRotation(rotation);
        clone.setTextStyle(style);
        return clone;
    }
}
