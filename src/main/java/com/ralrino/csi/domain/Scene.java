/*
 * Contract for one comic panel: its frame size, a background image with a transform and lock
 * state, a list of decorations with one reported as active, speech bubbles, an optional caption,
 * and ids for its decorations.
 */
package com.ralrino.csi.domain;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;

import java.util.List;

public interface Scene {

    public FrameSize getFrameSize();
    public void setFrameSize(FrameSize frameSize);

    public boolean hasBackground();
    public SceneBackground getBackground();
    public void initBackground(Uri source);
    public void setBackgroundTransform(Matrix backgroundTransform);
    public Matrix getBackgroundTransform();
    public boolean isBackgroundLocked();
    public boolean isBackgroundUnlocked();
    public void lockBackground();
    public void unlockBackground();

    public Decoration getActiveDecoration();
    /**
     * These two move a given decoration within the list that getDecorations returns.
     */
    public void bringForward(Decoration decoration);
    public void sendBackward(Decoration decoration);

    public List<Decoration> getDecorations();
    public Decoration getDecoration(int id);
    /**
     * Creates a POW when pow is true, otherwise a sticker, with the given id, scale and centre.
     */
    public Decoration newDecoration(int id, float scale, PointF centre, boolean pow);
    public void deactivateAll();
    public void deactivateOthers(int id);
    public void addDecoration(Decoration decoration);
    public void removeDecoration(Decoration decoration);

    public SpeechBubble getSpeechBubble(int id);
    /**
     * Unlike newDecoration, this also takes a bubble style, a bubble type and a starting font
     * size.
     */
    public SpeechBubble newSpeechBubble(int id, float scale, PointF centre, BubbleStyle style, BubbleType type, float fontSize);
    public void addSpeechBubble(SpeechBubble bubble);
    public void removeSpeechBubble(SpeechBubble bubble);

    public boolean hasCaption();
    public String getCaption();
    public void setCaption(String caption);

    public void clear();

    public boolean isStable();

    /**
     * Same signatures as nextId and registerId in IdGenerator, applied to decoration ids within
     * this scene.
     */
    public int nextDecorationId();
    public int registerDecorationId(int id);

}
