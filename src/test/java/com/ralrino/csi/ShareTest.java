/*
 * Sends images to the editor as another app's share sheet would, resolving the target from the
 * manifest's intent filters, and checks the resulting strip. Several images give one scene each in
 * the order sent, with the first scene current. A single image replaces a strip already in
 * progress.
 */
package com.ralrino.csi;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.ralrino.csi.domain.ComicStrip;

import org.junit.Test;

import java.util.ArrayList;

/**
 * Images shared from another app, sent as the share sheet does: the intent resolves to the editor
 * through the manifest.
 */
public class ShareTest extends AppTestCase
{
    @Test
    public void sharedImagesBecomeOneScenePerImageInTheSharedOrder() throws Exception
    {
        ArrayList<Uri> images = new ArrayList<>();
        images.add(photo("a.jpg", 200, 100));
        // The first photo is 200 by 100 and the rest are square, so only the first has a 2:1
        // shape.
        for (String name : new String[] { "b.jpg", "c.jpg", "d.jpg" })
        {
            images.add(photo(name, 100, 100));
        }
        SceneActivity editor = share(new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, images));

        ComicStrip strip = editor.getStrip();
        assertEquals(4, strip.getSceneCount());
        for (int i = 0; i < 4; i++)
        {
            assertEquals(images.get(i), strip.getScene(i).getBackground().getSourceUri());
        }
        assertEquals(0, strip.getCurrentSceneIndex());
        // Only the first image is twice as wide as it is high.
        Drawable shown = ((ImageView) editor.findViewById(R.id.background)).getDrawable();
        // A 2:1 drawable in the background view shows that the first scene is the one displayed.
        assertEquals(2f, shown.getIntrinsicWidth() / (float) shown.getIntrinsicHeight(), 0.05f);
    }

    @Test
    public void oneSharedImageReplacesTheWorkInProgress() throws Exception
    {
        SceneActivity editor = (SceneActivity) launch();
        lockIn(editor, photo("a.jpg", 200, 100));
        click(editor, R.id.add_frame);
        // The earlier editor is paused and stopped, as when the user leaves it for another app.
        controllerOf(editor).pause().stop();

        Uri image = photo("b.jpg", 200, 100);
        SceneActivity shared = share(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, image));

        assertEquals(1, shared.getStrip().getSceneCount());
        assertEquals(image, shared.currentScene().getBackground().getSourceUri());
    }

    private SceneActivity share(Intent intent)
    {
        // The type is set before resolving so that filters declaring image types can match. The
        // resolved package and class then make the intent explicit for start.
        intent.setType("image/jpeg");
        ActivityInfo target = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        return start(intent.setClassName(target.packageName, target.name));
    }
}
