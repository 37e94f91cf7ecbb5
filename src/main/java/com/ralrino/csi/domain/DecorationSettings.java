/*
 * Holds the shared state of a decoration (id, centre, scale factor, active flag and size) and
 * leaves rotation and scaleForOutput to subclasses. Width and height use -1 to mean unspecified,
 * and their halves are cached each time they are set.
 */
package com.ralrino.csi.domain;

import android.graphics.PointF;

public abstract class DecorationSettings implements Decoration {
    protected int id;
    protected boolean active;
    protected PointF centre;
    protected float scaleFactor;
    /**
     * Cached halves of width and height. Only setWidth and setHeight update them, so a subclass
     * that writes width or height directly leaves these stale.
     */
    protected float hw;
    protected float hh;
    protected float width;
    protected float height;

    /**
     * Starts with no size (both -1, so the halves are -0.5) and with active false. The centre
     * PointF is kept by reference, so later changes to that object move the decoration.
     */
    public DecorationSettings(int id, float scaleFactor, PointF centre) {
        this.id = id;
        this.scaleFactor = scaleFactor;
        this.centre = centre;
        unspecifySize();
    }

    @Override public int getId() {
        return id;
    }

    @Override public boolean isSizeSpecified() {
        return width != -1 && height != -1;
    }

    @Override public void unspecifySize() {
        setWidth(-1);
        setHeight(-1);
    }

    @Override public boolean isActive() {
        return active;
    }

    @Override public PointF getCentre() {
        return centre;
    }

    @Override public void setCentre(PointF centre) {
        this.centre = centre;
    }

    @Override public void setActive(boolean active) {
        this.active = active;
    }

    @Override public void setWidth(float width) {
        this.width = width;
        this.hw = width / 2;
    }

    @Override public float getWidth() {
        return width;
    }

    @Override public float getHalfWidth() {
        return hw;
    }

    @Override public float getHalfHeight() {
        return hh;
    }

    @Override public void setHeight(float height) {
        this.height = height;
        this.hh = height / 2;
    }

    @Override public float getHeight() {
        return height;
    }

    @Override public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    @Override public float getScaleFactor() {
        return scaleFactor;
    }
}
