/*
 * Holds one frame's saved settings (caption, background Uri, background Matrix and a locked flag)
 * in plain fields. Each getter returns exactly what its setter stored. The Matrix is kept by
 * reference, so later changes to a Matrix passed in show up here.
 */
package com.ralrino.csi.config;

import android.graphics.Matrix;
import android.net.Uri;

public class ComicFrameConfigImpl implements ComicStripConfig.ComicFrameConfig {
    private String caption;
    /**
     * Both uri and transform start null and must be set before ComicStripConfigIO.write, which
     * calls toString and toShortString on them.
     */
    private Uri uri;
    private Matrix transform;
    private boolean locked;

    @Override
    public String getCaption() {
        return caption;
    }

    @Override
    public void setCaption(String caption) {
        this.caption = caption;
    }

    @Override
    public Uri getBackgroundUri() {
        return uri;
    }

    @Override
    public void setBackgroundUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public boolean getBackgroundLocked() {
        return locked;
    }

    @Override
    public void setBackgroundLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public Matrix getBackgroundTransform() {
        return transform;
    }

    @Override
    public void setBackgroundTransform(Matrix transform) {
        this.transform = transform;
    }
}
