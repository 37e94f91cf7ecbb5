/*
 * Stores a strip's frames in an ArrayList in the order added, plus a current frame index that
 * starts at 0 and is never checked against the list. getFrames returns that live list, so edits
 * through it change this config.
 */
package com.ralrino.csi.config;

import java.util.ArrayList;
import java.util.List;

public class ComicStripConfigImpl implements ComicStripConfig {
    private List<ComicFrameConfig> frames;
    private int current;

    public ComicStripConfigImpl() {
        frames = new ArrayList<ComicFrameConfig>();
    }

    @Override
    public void add(ComicFrameConfig config) {
        frames.add(config);
    }

    @Override
    public int getCurrentFrameIndex() {
        return current;
    }

    @Override
    public void setCurrentFrameIndex(int current) {
        this.current = current;
    }

    @Override
    public List<ComicFrameConfig> getFrames() {
        return frames;
    }
}
