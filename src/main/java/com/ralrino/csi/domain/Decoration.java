/*
 * Describes an on-canvas decoration with an id, a centre point, a scale factor, a rotation, an
 * active flag and an optional width and height that can be cleared; scaleForOutput yields a
 * Decoration, and the constants name string keys.
 */
package com.ralrino.csi.domain;

import android.graphics.PointF;

public interface Decoration {
    int getId();

    PointF getCentre();

    float getScaleFactor();

    void setScaleFactor(float factor);

    float getRotation();

    void setRotation(float rotation);

    boolean isSizeSpecified();

    float getWidth();

    void setWidth(float w);

    float getHalfWidth();

    float getHeight();

    void setHeight(float height);

    float getHalfHeight();

    boolean isActive();

    void setActive(boolean active);

    void setCentre(PointF centre);

    Decoration scaleForOutput();

    void unspecifySize();

    public static final String CENTRE_X = "centre_x";
    public static final String CENTRE_Y = "centre_y";
    public static final String SCALE_FACTOR = "scale_factor";


}
