/*
 * Mutable state for a scene's background image: source and current Uris, a placement matrix that
 * starts as the identity, and a lock flag that starts false.
 */
package com.ralrino.csi.domain;

import android.graphics.Matrix;
import android.net.Uri;

public class SceneBackground {

    private Uri source;
    private Uri current;
    private Matrix transform = new Matrix();
    private boolean locked;


    public Uri getSourceUri() {
        return source;
    }
    public void setSourceUri(Uri source) {
        this.source = source;
    }

    public Uri getCurrentUri() {
        return current;
    }
    public void setCurrentUri(Uri current) {
        this.current = current;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isUnlocked() {
        return !locked;
    }

    public void lock() {
        locked = true;
    }

    public void unlock() {
        locked = false;
    }

    /**
     * Returns the stored matrix itself, so any change a caller makes to it alters this background
     * directly.
     */
    public Matrix getTransform() {
        return transform;
    }

    public void setTransform(Matrix transform) {
        this.transform = transform;
    }
}
