/*
 * Round-trips ComicStripConfig through ComicStripConfigIO's write and read using in-memory text,
 * and also reads hand-written XML. Frames are built with a scaled and translated Matrix. After
 * reading, the caption, background URI, transform and lock flag of each frame are compared, along
 * with the current frame index.
 */
package com.ralrino.csi.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Matrix;
import android.net.Uri;

import com.ralrino.csi.config.ComicStripConfig.ComicFrameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.StringReader;
import java.io.StringWriter;

/**
 * Native graphics mode lets Matrix hold and compare real values.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComicStripConfigIOTest
{
    @Test
    public void aWrittenConfigReadsBackFrameByFrame() throws Exception
    {
        ComicStripConfig config = new ComicStripConfigImpl();
        config.add(frame("Once upon a time", "file:///sdcard/a.jpg", 0.5f, true));
        // An empty caption, a content URI, a different scale and an unlocked frame, so the second
        // frame differs from the first in every field.
        config.add(frame("", "content://media/external/images/2", 2f, false));
        config.setCurrentFrameIndex(1);
        StringWriter out = new StringWriter();
        ComicStripConfigIO.write(config, out);

        ComicStripConfig read = ComicStripConfigIO.read(new StringReader(out.toString()));
        assertEquals(1, read.getCurrentFrameIndex());
        assertEquals(2, read.getFrames().size());
        for (int i = 0; i < 2; i++)
        {
            ComicFrameConfig written = config.getFrames().get(i);
            ComicFrameConfig back = read.getFrames().get(i);
            assertEquals(written.getCaption(), back.getCaption());
            assertEquals(written.getBackgroundUri(), back.getBackgroundUri());
            // Comparing the matrices checks that both the scale and the 12, -30 translation
            // survive the text form.
            assertEquals(written.getBackgroundTransform(), back.getBackgroundTransform());
            assertEquals(written.getBackgroundLocked(), back.getBackgroundLocked());
        }
    }

    @Test
    public void tagsMatchInAnyCaseAndAFrameWithoutALockFlagIsUnlocked() throws Exception
    {
        // Mixed-case tags and an unknown note element inside the root; the reader must skip the
        // note and still read one frame.
        ComicStripConfig read = ComicStripConfigIO.read(new StringReader("<Comic-Strip current-frame=\"0\"><note/>"
            + "<FRAME caption=\"x\" uri=\"a.jpg\" transform=\"[1.0, 0.0, 0.0][0.0, 1.0, 0.0][0.0, 0.0, 1.0]\"/></Comic-Strip>"));
        assertEquals(1, read.getFrames().size());
        assertEquals("x", read.getFrames().get(0).getCaption());
        assertFalse(read.getFrames().get(0).getBackgroundLocked());
    }

    private static ComicFrameConfig frame(String caption, String uri, float scale, boolean locked)
    {
        Matrix transform = new Matrix();
        transform.setScale(scale, scale);
        // The translation is applied after scaling, so for scale 0.5 the matrix holds 0.5 on the
        // diagonal and 12, -30 as its offsets.
        transform.postTranslate(12f, -30f);
        ComicFrameConfig frame = new ComicFrameConfigImpl();
        frame.setCaption(caption);
        frame.setBackgroundUri(Uri.parse(uri));
        frame.setBackgroundTransform(transform);
        frame.setBackgroundLocked(locked);
        return frame;
    }
}
