/*
 * Lists bubble shapes in families that share a display name from getName, which is therefore not
 * unique and differs from the constant's name(). Only the thought family has no articulated tail.
 * Stroke widths are 2 for whispers, 3 for speech and thought, and 5 for a scream.
 */
package com.ralrino.csi.domain;

public enum BubbleType {
    SPEECH("Speech", true, 3f),
    OVAL_SPEECH("Speech", true, 3f),
    SQUARE_SPEECH("Speech", true, 3f),
    THOUGHT("Thought", false, 3f),
    OVAL_THOUGHT("Thought", false, 3f),
    SQUARE_THOUGHT("Thought", false, 3f),
    WHISPER("Whisper", true, 2f),
    OVAL_WHISPER("Whisper", true, 2f),
    SQUARE_WHISPER("Whisper", true, 2f),
    SCREAM("Scream", true, 5f);

    private String name;
    private boolean articulatedTail;
    private float strokeWidth;

    private BubbleType(String name, boolean articulatedTail, float strokeWidth) {
        this.name = name;
        this.articulatedTail = articulatedTail;
        this.strokeWidth = strokeWidth;
    }

    public boolean hasArticulatedTail() {
        return articulatedTail;
    }

    public String getName() {
        return name;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
