/*
 * Checks that choosing the wide frame size updates the current scene and reshapes the frame view
 * to that size's aspect ratio.
 */
package com.ralrino.csi;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.ralrino.csi.domain.FrameSize;

import org.junit.Test;

public class FrameSizeTest extends AppTestCase
{
    @Test
    public void aTappedSizeShapesTheScenesFrame()
    {
        SceneActivity editor = (SceneActivity) launch();
        chooseFrameSize(editor, R.id.size_wide_icon);

        assertEquals(FrameSize.WIDE, editor.currentScene().getFrameSize());
        ViewGroup.LayoutParams frame = editor.findViewById(R.id.frame).getLayoutParams();
        // The ratio is the layout width over height, and the 0.01 tolerance absorbs whole-pixel
        // rounding of either side.
        assertEquals(FrameSize.WIDE.ratio(), frame.width / (float) frame.height, 0.01f);
    }
}
