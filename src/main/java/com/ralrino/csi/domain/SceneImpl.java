/*
 * Keeps the state of one comic frame: caption, frame size, a background and an ordered list of
 * decorations whose positions bringForward and sendBackward shift one step at a time. Decorations
 * are built by newSpeechBubble or newDecoration, but they join the scene only through
 * addSpeechBubble or addDecoration. Ids come from the IdGenerator passed in, so scenes sharing one
 * generator draw from the same sequence. The constructor calls clear, and every background method
 * relies on the background object that clear creates.
 */
package com.ralrino.csi.domain;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class SceneImpl implements Scene {
    private SceneBackground background;
    private String caption;
    private List<Decoration> decorations = new ArrayList<Decoration>();
    private FrameSize size = FrameSize.STANDARD;
    private IdGenerator generator;

    /**
     * clear must run here because background starts null and hasBackground, lockBackground and the
     * other background methods dereference it.
     */
    public SceneImpl(IdGenerator generator) {
        this.generator = generator;
        clear();
    }

    @Override public FrameSize getFrameSize() {
        return size;
    }
    @Override public void setFrameSize(FrameSize size) {
        this.size = size;
    }

    @Override public String getCaption() {
        return caption;
    }
    @Override public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * Whitespace-only text counts as no caption, so "  " gives false, as does the "" that clear
     * sets.
     */
    @Override public boolean hasCaption() {
        return (caption != null && caption.trim().length() > 0);
    }
    @Override public boolean hasBackground() {
        return background.getSourceUri() != null;
    }
    /**
     * A new SceneBackground replaces the old one, so a reference taken earlier from getBackground
     * keeps its old state. The decoration list is emptied in place, so the list returned by
     * getDecorations becomes empty too. Frame size and the generator are not reset.
     */
    @Override public void clear() {
        this.caption = "";
        this.background = new SceneBackground();
        this.decorations.clear();
    }

    /**
     * Source and current Uri both start as the given Uri; hasBackground then reports true once the
     * source is non-null.
     */
    @Override public void initBackground(Uri uri) {
        background.setSourceUri(uri);
        background.setCurrentUri(uri);
    }
    @Override public SceneBackground getBackground() {
        return background;
    }
    @Override public void lockBackground() {
        background.lock();
    }
    @Override public void unlockBackground() {
        background.unlock();
    }
    @Override public boolean isBackgroundUnlocked() {
        return background.isUnlocked();
    }
    @Override public boolean isBackgroundLocked() {
        return background.isLocked();
    }
    /**
     * True when there is no background, or when the background is locked.
     */
    @Override public boolean isStable() {
        return !hasBackground() || (hasBackground() && isBackgroundLocked());
    }
    @Override public Matrix getBackgroundTransform() {
        return background.getTransform();
    }
    @Override public void setBackgroundTransform(Matrix matrix) {
        background.setTransform(matrix);
    }

    @Override
    public SpeechBubble newSpeechBubble(int id,
                                        float scale,
                                        PointF centre,
                                        BubbleStyle style,
                                        BubbleType type,
                                        float fontSize) {
        return new SpeechBubbleSettings(id, scale, centre, style, type, fontSize);
    }
    /**
     * Linear search that returns the first decoration with this id, cast to SpeechBubble, or null
     * when no id matches.
     */
    @Override public SpeechBubble getSpeechBubble(int id) {
        for (Decoration decoration : decorations) {
            if (decoration.getId() == id) {
                return (SpeechBubble) decoration;
            }
        }
        return null;
    }
    @Override public void addSpeechBubble(SpeechBubble speechBubble) {
        decorations.add(speechBubble);
    }
    @Override public void removeSpeechBubble(SpeechBubble speechBubble) {
        decorations.remove(speechBubble);
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes alter this scene's order and
     * contents.
     */
    @Override
    public List<Decoration> getDecorations() {
        return decorations;
    }

    /**
     * Returns the first active decoration in list order, or null when none is active or the list
     * is empty.
     */
    @Override
    public Decoration getActiveDecoration() {
        for (Decoration decoration : decorations) {
            if (decoration.isActive()) {
                return decoration;
            }
        }
        return null;
    }

    @Override
    public void deactivateAll() {
        for (Decoration decoration : decorations) {
            decoration.setActive(false);
        }
    }

    /**
     * The decoration with the given id keeps whatever active state it had; this method never
     * activates it.
     */
    @Override
    public void deactivateOthers(int id) {
        for (Decoration decoration : decorations) {
            if (decoration.getId() !=id) {
                decoration.setActive(false);
            }
        }
    }

    @Override
    public int nextDecorationId() {
        return generator.nextId();
    }

    @Override
    public int registerDecorationId(int id) {
        return generator.registerId(id);
    }

    /**
     * The new object is not added to the scene. With pow set, POWSettings gets 200f and its own
     * PointF copy of centre; otherwise a sticker is made.
     */
    @Override public Decoration newDecoration(int id,
                                              float scale,
                                              PointF centre,
                                              boolean pow) {
        return pow ? new POWSettings(id, scale, centre, 200f,
                new PointF(centre.x, centre.y))
                : new StickerDecorationSettings(id, scale, centre);
    }
    @Override public void addDecoration(Decoration decoration) {
        decorations.add(decoration);
    }
    @Override public void removeDecoration(Decoration decoration) {
        decorations.remove(decoration);
    }
    @Override public Decoration getDecoration(int id) {
        for (Decoration decoration : decorations) {
            if (decoration.getId() == id) {
                return decoration;
            }
        }
        return null;
    }
    /**
     * Example: for [a,b,c], bringForward(a) gives index 1, which is below size 3, so a is removed
     * and reinserted at 1, giving [b,a,c]; for the last element the index equals the size and
     * nothing moves.
     */
    @Override public void bringForward(Decoration decoration) {
        int index = decorations.indexOf(decoration) + 1;
        if (index < decorations.size()) {
            decorations.remove(decoration);
            decorations.add(index, decoration);
        }
    }
    /**
     * Example: for [a,b,c], sendBackward(c) finds index 2, removes c and reinserts it at 1, giving
     * [a,c,b]; the first element (index 0) stays put.
     */
    @Override public void sendBackward(Decoration decoration) {
        int index = decorations.indexOf(decoration);
        if (index > 0) {
            decorations.remove(decoration);
            decorations.add(index - 1, decoration);
        }
    }
}
