/*
 * Checks that the strip open when the editor is destroyed is kept in tmp/strip.xml under the app's
 * files and comes back on the next launch. One test restores the frames, the current frame, a
 * caption and the background lock. The other edits the stored XML to drop every current-uri
 * attribute and expects the frames to load with only a source image.
 */
package com.ralrino.csi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrino.csi.domain.ComicStrip;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class WorkInProgressTest extends AppTestCase
{
    @Test
    public void theStripLeftBehindIsBackOnTheNextLaunch() throws Exception
    {
        SceneActivity editor = (SceneActivity) launch();
        lockIn(editor, photo("a.jpg", 200, 100));
        CaptionTest.caption(editor, "Meanwhile...");
        click(editor, R.id.add_frame);
        // Runs the activity through pause, stop and destroy, after which the XML file must exist.
        controllerOf(editor).pause().stop().destroy();
        assertTrue(new File(app.getFilesDir(), "tmp/strip.xml").isFile());

        ComicStrip strip = ((SceneActivity) launch()).getStrip();
        assertEquals(2, strip.getSceneCount());
        // Index 1 is the frame added last, which stays current.
        assertEquals(1, strip.getCurrentSceneIndex());
        assertEquals("Meanwhile...", strip.getScene(0).getCaption());
        assertTrue(strip.getScene(0).isBackgroundLocked());
    }

    @Test
    public void aFrameStoredWithoutItsCurrentImageStillLoads() throws Exception
    {
        SceneActivity editor = (SceneActivity) launch();
        lockIn(editor, photo("a.jpg", 200, 100));
        click(editor, R.id.add_frame);
        controllerOf(editor).pause().stop().destroy();
        File xml = new File(app.getFilesDir(), "tmp/strip.xml");
        String stored = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
        // The regex removes each current-uri attribute together with its leading space and quoted
        // value.
        Files.write(xml.toPath(), stored.replaceAll(" current-uri=\"[^\"]*\"", "").getBytes("UTF-8"));

        ComicStrip strip = ((SceneActivity) launch()).getStrip();
        assertEquals(2, strip.getSceneCount());
        assertNotNull(strip.getScene(0).getBackground().getSourceUri());
        assertNull(strip.getScene(0).getBackground().getCurrentUri());
    }
}
