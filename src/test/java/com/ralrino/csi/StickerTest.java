/*
 * Drives the scene editor through adding a sticker from a picked image. The stickers button must
 * start a chooser for any image type, and the chooser's answer decides whether a sticker is added.
 * A picked picture becomes the only decoration of the current scene. It is scaled to fit 512
 * pixels each way with its shape kept, is drawn by a StickerViewGroup, and opens the sticker
 * editor on a double tap. Cancelled picks, unreadable picks and a sticker file spoiled after it
 * was added are checked too.
 */
package com.ralrino.csi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ralrino.csi.domain.Sticker;
import com.ralrino.csi.ui.StickerViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class StickerTest extends DecorationTestCase
{
    @Test
    public void aPickedImageBecomesAStickerThatOpensItsEditorOnADoubleTap() throws Exception
    {
        SceneActivity editor = lockedEditor();
        click(editor, R.id.stickers);
        Intent chooser = shadowOf(editor).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        // A 1000 by 800 picture, wider than the 512 limit, so the sticker must be shrunk.
        answer(editor, Activity.RESULT_OK, new Intent().setData(photo("cat.jpg", 1000, 800)));

        Sticker sticker = onlySticker(editor);
        assertTrue(sticker.getWidth() <= 512 && sticker.getHeight() <= 512);
        // Width over height must stay 1.25; for example 512 by 409.6 passes both this and the size
        // check above.
        assertEquals(1000 / 800f, sticker.getWidth() / sticker.getHeight(), 0.01f);
        assertTrue(view(editor, R.id.frame).findViewById(sticker.getId()) instanceof StickerViewGroup);

        doubleTap(editor, sticker.getCentre());
        Intent edit = shadowOf(editor).peekNextStartedActivityForResult().intent;
        assertEquals(StickerActivity.class.getName(), edit.getComponent().getClassName());
        // The sticker editor is given the sticker's id and its current scale; -1 and 0 are only
        // defaults, and receiving them would fail these checks.
        assertEquals(sticker.getId(), edit.getIntExtra("active_decoration", -1));
        assertEquals(sticker.getScaleFactor(), edit.getFloatExtra("scale_factor", 0f), 0.001f);
        Activity stickerEditor = follow(editor);
        click(stickerEditor, R.id.sticker_cancel);
        back(editor, stickerEditor);
        // Cancelling in the sticker editor must leave the same sticker with the same image.
        assertEquals(sticker.getImageUri(), onlySticker(editor).getImageUri());
    }

    @Test
    public void aCancelledOrUnreadablePickAddsNoSticker() throws Exception
    {
        SceneActivity editor = lockedEditor();
        click(editor, R.id.stickers);
        answer(editor, Activity.RESULT_CANCELED, null);
        assertEquals(0, editor.currentScene().getDecorations().size());

        click(editor, R.id.stickers);
        // A file URI to a cache file that was never written, so the pick reports success but the
        // image cannot be read.
        answer(editor, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "gone.jpg"))));
        assertEquals(0, editor.currentScene().getDecorations().size());
    }

    @Test
    public void aStickerWhoseImageCannotBeReadIsDrawnAsAnEmptyFrame() throws Exception
    {
        SceneActivity editor = lockedEditor();
        click(editor, R.id.stickers);
        answer(editor, Activity.RESULT_OK, new Intent().setData(photo("cat.jpg", 300, 200)));
        // The sticker's image URI is used as a name inside the tmp folder of the app's files, so
        // writing text there spoils the working copy.
        File image = new File(app.getFilesDir(), "tmp/" + onlySticker(editor).getImageUri());
        try (FileOutputStream out = new FileOutputStream(image))
        {
            out.write("not an image".getBytes());
        }

        // Back on the frame, its views are made again and read the image anew.
        click(editor, R.id.add_frame);
        click(editor, R.id.previous_frame);
        shown(editor);
        assertEquals("couldn't decode sticker image", ShadowToast.getTextOfLatestToast());
    }

    private static Sticker onlySticker(SceneActivity editor)
    {
        assertEquals(1, editor.currentScene().getDecorations().size());
        return (Sticker) editor.currentScene().getDecorations().get(0);
    }
}
