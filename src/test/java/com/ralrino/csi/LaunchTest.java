/*
 * Drives a first start. The application must be the expected class, and the launcher activity must
 * be the scene editor holding one scene with no decorations and no background. The no-background
 * hint must be visible. The drawn screen is then saved as a PNG for inspection.
 */
package com.ralrino.csi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.ralrino.csi.domain.ComicStrip;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the host makes the manifest's application, then opens the launcher activity. Also
 * writes what the screen shows to target/screenshots/launch.png.
 */
public class LaunchTest extends AppTestCase
{
    @Test
    public void freshInstallOpensTheEditorOnOneEmptyScene() throws Exception
    {
        assertTrue(app instanceof ProApplication);
        Activity editor = launch();
        assertTrue(editor instanceof SceneActivity);

        ComicStrip strip = ((SceneActivity) editor).getStrip();
        assertEquals(1, strip.getSceneCount());
        assertEquals(0, strip.currentScene().getDecorations().size());
        assertTrue(!strip.currentScene().hasBackground());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.no_background_yet).getVisibility());

        screenshot(editor, "launch");
    }

    /**
     * Draws the decor view at its current laid-out size into an ARGB bitmap and writes it as a PNG
     * named after the caller. mkdirs covers a first run where the folder is absent, and PNG being
     * lossless means the quality of 100 is ignored.
     */
    static void screenshot(Activity activity, String name) throws Exception
    {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png")))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
