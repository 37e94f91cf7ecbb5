/*
 * Describes a saved strip as an ordered list of frame settings plus the index of the current
 * frame, with ComicFrameConfig holding each frame's caption and background state.
 * ComicStripConfigIO turns this shape into XML and back.
 */
package com.ralrino.csi.config;

import android.graphics.Matrix;
import android.net.Uri;

import java.util.List;

public interface ComicStripConfig {
    public interface ComicFrameConfig {
        String getCaption();
        void setCaption(String caption);

        Uri getBackgroundUri();
        void setBackgroundUri(Uri uri);

        boolean getBackgroundLocked();
        void setBackgroundLocked(boolean locked);

        Matrix getBackgroundTransform();
        void setBackgroundTransform(Matrix transform);
    }

    int getCurrentFrameIndex();
    void setCurrentFrameIndex(int current);

    void add(ComicFrameConfig frame);
    List<ComicFrameConfig> getFrames();
}
