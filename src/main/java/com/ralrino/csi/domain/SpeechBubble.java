/*
 * Text decoration that adds a bubble type, a bubble style and two tail points, the tail end and
 * its knee.
 */
package com.ralrino.csi.domain;

import android.graphics.PointF;

public interface SpeechBubble extends TextDecoration {
    BubbleType getType();
    void setType(BubbleType type);

    BubbleStyle getStyle();
    void setStyle(BubbleStyle style);

    PointF getTail();
    void setTail(PointF tail);

    PointF getTailKnee();
    void setTailKnee(PointF knee);
}
