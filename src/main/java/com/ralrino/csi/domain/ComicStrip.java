/*
 * Defines a comic strip as an ordered list of scenes with a title, a layout style and a
 * current-scene cursor for navigation. It also saves and reloads the work in progress, which can
 * fail with ComicStripIOException.
 */
package com.ralrino.csi.domain;

import com.ralrino.csi.domain.io.ComicStripIOException;

import java.util.List;

public interface ComicStrip {
    String getTitle();
    void setTitle(String title);
    boolean hasTitle();

    LayoutStyle getStyle();
    void setStyle(LayoutStyle layout);

    Scene newScene();
    void insertScene(Scene scene, int index);
    void removeScene(Scene scene);

    boolean hasEarlierScenes();
    boolean hasLaterScenes();
    Scene nextScene();
    Scene previousScene();
    Scene currentScene();
    int getCurrentSceneIndex();
    void setCurrentSceneIndex(int current);

    Scene getScene(int index);
    List<Scene> getScenes();
    int getSceneCount();

    void loadWorkInProgress() throws ComicStripIOException;
    void saveWorkInProgress() throws ComicStripIOException;
}
