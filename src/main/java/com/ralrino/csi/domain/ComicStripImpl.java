/*
 * Keeps a strip's scenes in an ArrayList with a cursor, currentSceneIndex, that is -1 while no
 * scene exists. New scenes take ids from an IdGeneratorImpl and go right after the current one.
 * nextScene and previousScene only look at neighbours and never move the cursor. Saving and
 * loading pass this whole object to a StorageImpl built from the Context.
 */
package com.ralrino.csi.domain;

import android.content.Context;

import com.ralrino.csi.domain.io.ComicStripIOException;
import com.ralrino.csi.domain.io.L;
import com.ralrino.csi.domain.io.Storage;
import com.ralrino.csi.domain.io.StorageImpl;

import java.util.ArrayList;
import java.util.List;

public class ComicStripImpl implements ComicStrip {
	private LayoutStyle layout;
	private List<Scene> scenes;
	private String title;

	private int currentSceneIndex;

	private Storage storage;
	private IdGenerator generator;
	private Context ctx;

	public ComicStripImpl(Context ctx) {
        this.ctx = ctx;
		scenes = new ArrayList<Scene>();

		title = "";
		layout = LayoutStyle.CLASSIC;

		currentSceneIndex = -1;
        generator = new IdGeneratorImpl();
		storage = new StorageImpl(this.ctx);
	}

    @Override
    public void saveWorkInProgress() throws ComicStripIOException {
        L.i("saving work in progress");
        storage.saveAsCurrent(this);
    }

    public void loadWorkInProgress() throws ComicStripIOException {
        L.i("loading work in progress");
        storage.reloadCurrent(this);
    }

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public boolean hasTitle() {
		return (title != null) && (title.trim().length() > 0);
	}

	@Override
	public LayoutStyle getStyle() {
		return layout;
	}

	@Override
	public void setStyle(LayoutStyle layout) {
		this.layout = layout;
	}

	@Override
	public Scene newScene() {
        Scene currentScene = currentScene();
        Scene newScene = new SceneImpl(generator);
        if (currentScene != null) {
			newScene.setFrameSize(currentScene.getFrameSize());
		}
        // Inserts after the current scene, whose frame size it copies, and moves the cursor only
        // for the first scene. Example: scenes [A, B] with index 0 become [A, new, B], and the
        // index stays 0.
        scenes.add(currentSceneIndex + 1, newScene);
        if (currentSceneIndex < 0) {
            currentSceneIndex = 0; // i.e., this is the first scene
        }
        return newScene;
    }

    public void insertScene(Scene scene, int index) {
    	// An index past the end is silently ignored. The cursor is not adjusted, so inserting at
    	// or before it changes which scene is current.
    	if (scenes.size() >= index) {
    		scenes.add(index, scene);
    	}
    }

	@Override
	public void removeScene(Scene scene) {
		// Taken before removal. When the current scene is removed, the selection steps back one
		// scene, but not below 0, or to -1 when no scene is left.
		if (currentSceneIndex == scenes.indexOf(scene)) {
			currentSceneIndex = Math.max(currentSceneIndex - 1, scenes.size() > 1 ? 0 : -1);
		}
		// Example of the rule above: with three scenes at index 2, removing scene 2 gives max(1,
		// 0) = 1. Removing another scene leaves the index as is, so after removing an earlier one
		// it points at the scene after the old current.
		scenes.remove(scene);
	}

	@Override
	public boolean hasEarlierScenes() {
		return currentSceneIndex > 0;
	}

	@Override
	public boolean hasLaterScenes() {
		return currentSceneIndex < scenes.size() - 1;
	}

	/**
	 * With no scenes the index is -1, both checks are false, and this returns currentScene, which
	 * is null.
	 */
	@Override
	public Scene nextScene() {
		return (hasLaterScenes()) ? scenes.get(currentSceneIndex + 1) : currentScene();
	}

	@Override
	public Scene previousScene() {
		return (hasEarlierScenes()) ? scenes.get(currentSceneIndex - 1) : currentScene();
	}

	@Override
	public Scene currentScene() {
		return (currentSceneIndex >= 0 && currentSceneIndex < scenes.size()) ? scenes.get(currentSceneIndex) : null;
	}

	@Override
	public int getCurrentSceneIndex() {
		return currentSceneIndex;
	}

	/**
	 * Not range-checked; currentScene returns null for an index outside the list.
	 */
	@Override
	public void setCurrentSceneIndex(int current) {
		this.currentSceneIndex = current;
	}

	@Override
	public Scene getScene(int index) {
		return scenes.get(index);
	}

	/**
	 * Returns the live list, so removals through it skip the cursor update in removeScene.
	 */
	@Override
	public List<Scene> getScenes() {
		return scenes;
	}

	@Override
	public int getSceneCount() {
		return scenes.size();
	}
}
