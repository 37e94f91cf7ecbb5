/*
 * Locks in a 600 by 600 photo and runs the effects palette over it. Each tool after the first must
 * save a frame-sized repaint under a new current Uri while the source Uri stays the same, and the
 * first tool brings back the source. Analytics events are read back from Robolectric's log. An
 * unlocked background hides the effects button, and preview answers it with a lock-in dialog
 * instead of starting a screen.
 */
package com.ralrino.csi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.ralrino.csi.domain.FrameSize;
import com.ralrino.csi.domain.SceneBackground;
import com.ralrino.csi.ui.PaletteView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Effects repaint a locked-in background from its source, and the app reports what the user did to
 * the analytics service.
 */
public class EffectsTest extends AppTestCase
{
    @Test
    public void everyOfferedEffectRepaintsTheLockedPhotoAndNoneRestoresIt() throws Exception
    {
        SceneActivity editor = editorWithLockedPhoto();
        Uri source = editor.currentScene().getBackground().getSourceUri();
        Bitmap original = image(source);
        ViewGroup tools = openEffects(editor);
        // Twenty-one tools: the first restores the photo and the other 20 are effects.
        assertEquals(21, tools.getChildCount());

        // Starts at 1 so the restore tool at index 0 runs last.
        for (int i = 1; i < tools.getChildCount(); i++)
        {
            tools.getChildAt(i).performClick();
            idle();
            SceneBackground background = editor.currentScene().getBackground();
            // Effects never replace the source. Only the current Uri moves to the repaint.
            assertEquals(source, background.getSourceUri());
            Bitmap repainted = image(background.getCurrentUri());
            assertEquals(FrameSize.STANDARD.getWidth(), repainted.getWidth());
            assertEquals(FrameSize.STANDARD.getHeight(), repainted.getHeight());
            // Saving as JPEG alone moves a channel by up to about 20.
            assertTrue("effect " + i, largestChange(original, repainted) > 32);
        }
        // Tool 0 sets the current Uri back to the source.
        tools.getChildAt(0).performClick();
        idle();
        assertEquals(source, editor.currentScene().getBackground().getCurrentUri());
    }

    @Test
    public void anAppliedEffectIsReportedToAnalytics() throws Exception
    {
        SceneActivity editor = editorWithLockedPhoto();
        // Checked before the tap, so the event cannot come from launching or locking in.
        assertFalse(logged("scene_edit action=Applied FX"));
        openEffects(editor).getChildAt(0).performClick();
        idle();
        assertTrue(logged("scene_edit action=Applied FX"));
    }

    @Test
    public void anUnlockedBackgroundOffersNoEffectsAndBlocksThePreview() throws Exception
    {
        SceneActivity editor = (SceneActivity) launch();
        click(editor, R.id.get_from_gallery);
        answer(editor, Activity.RESULT_OK, new Intent().setData(photo("pick.jpg", 600, 600)));
        assertEquals(View.INVISIBLE, view(editor, R.id.fx).getVisibility());
        assertFalse(view(editor, R.id.fx).hasOnClickListeners());

        // Cleared so that any screen preview started would show up as the next one.
        shadowOf(editor).clearNextStartedActivities();
        click(editor, R.id.preview);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.lock_in), shadowOf(dialog).getMessage());
        assertEquals(null, shadowOf(editor).peekNextStartedActivity());
    }

    private SceneActivity editorWithLockedPhoto() throws Exception
    {
        SceneActivity editor = (SceneActivity) launch();
        lockIn(editor, photo("pick.jpg", 600, 600));
        return editor;
    }

    /** Taps the effects button and returns the palette's tools, in the order offered. */
    private static ViewGroup openEffects(SceneActivity editor)
    {
        click(editor, R.id.fx);
        ViewGroup root = view(editor, R.id.root);
        PaletteView palette = null;
        for (int i = 0; i < root.getChildCount(); i++)
        {
            if (root.getChildAt(i) instanceof PaletteView)
            {
                palette = (PaletteView) root.getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, palette.getVisibility());
        // The palette's second child holds a scroll view, and that view's first child is the row
        // of tools.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) palette.getChildAt(1)).getChildAt(0);
        return (ViewGroup) scroll.getChildAt(0);
    }

    private Bitmap image(Uri name) throws Exception
    {
        // Background Uris are names relative to files/tmp in the app's files folder.
        try (InputStream in = new FileInputStream(new File(app.getFilesDir(), "tmp/" + name)))
        {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The largest change of any colour channel of any pixel. */
    private static int largestChange(Bitmap a, Bitmap b)
    {
        int largest = 0;
        // Every second row and column, a quarter of the pixels, sized by the first bitmap.
        for (int y = 0; y < a.getHeight(); y += 2)
        {
            for (int x = 0; x < a.getWidth(); x += 2)
            {
                int p = a.getPixel(x, y);
                int q = b.getPixel(x, y);
                // Shifts 0, 8 and 16 take blue, green and red, leaving alpha out. For example, red
                // 255 against 128 gives 127.
                for (int shift = 0; shift < 24; shift += 8)
                {
                    largest = Math.max(largest, Math.abs((p >> shift & 0xff) - (q >> shift & 0xff)));
                }
            }
        }
        return largest;
    }

    private static boolean logged(String event)
    {
        // Analytics events are logged under this tag as "name key=value" text, so a match must be
        // exact.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics"))
        {
            if (item.msg.equals(event))
            {
                return true;
            }
        }
        return false;
    }
}
