/*
 * Tests the preview screen reached from the editor. One test checks the rendered bitmap's size and
 * colours, and checks that one-finger drags pan and two-finger spreads zoom the image matrix.
 * Others cover saving to external storage with an overwrite prompt, sharing through a content URI,
 * and refusing the preview until the background is locked in and storage writing is granted.
 * editor and preview build that starting state, saveAs saves under a name through the menu dialog,
 * and touch builds raw multi-pointer events.
 */
package com.ralrino.csi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * The preview renders the strip to a JPEG, shows it with pan and zoom, and saves or shares it.
 */
public class PreviewTest extends AppTestCase
{
    /**
     * This is the write-storage permission the editor asks for before it opens the preview.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void previewShowsTheRenderedStripAndPansAndZoomsIt() throws Exception
    {
        SceneActivity editor = editor();
        click(editor, R.id.menu);
        click(editor, R.id.title_strip);
        Dialog title = ShadowDialog.getLatestDialog();
        ((EditText) title.findViewById(R.id.caption)).setText("Title");
        title.findViewById(R.id.ok).performClick();
        click(editor, R.id.add_frame);
        lockIn(editor, photo("gallery.jpg", 800, 600));
        click(editor, R.id.preview);
        PreviewActivity preview = follow(editor);
        ImageView image = view(preview, R.id.preview_image);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The classic style puts both frames, each 600 plus a 5 pixel border, side by side under
        // the title.
        assertEquals(2 * 610, shown.getWidth());
        // The image must be taller than one frame row plus at least 100 pixels for the title.
        assertTrue(shown.getHeight() > 610 + 100);
        // The frames fill the bottom 610 rows, so 305 up from the bottom is their middle row. x
        // 155 falls inside the first frame and 610 + 455 = 1065 inside the second.
        int y = shown.getHeight() - 305;
        int left = shown.getPixel(155, y);
        int right = shown.getPixel(610 + 455, y);
        // The sampled points must differ, mostly red in the first frame and mostly blue in the
        // second.
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 50);
        assertTrue(Color.blue(right) > 200 && Color.red(right) < 50);

        float[] before = values(image);
        // A one-finger drag from (100, 100) to (150, 130) must shift the matrix translation by
        // exactly 50 and 30.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 130));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150, 130));
        float[] panned = values(image);
        assertEquals(before[Matrix.MTRANS_X] + 50, panned[Matrix.MTRANS_X], 0.01f);
        assertEquals(before[Matrix.MTRANS_Y] + 30, panned[Matrix.MTRANS_Y], 0.01f);

        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // A second pointer goes down at (200, 100), 100 pixels from the first; the action carries
        // pointer index 1 in its index bits.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        // Moving the pointers to 50 and 250 doubles their spacing from 100 to 200, so the scale
        // must double.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
        assertEquals(panned[Matrix.MSCALE_X] * 2, values(image)[Matrix.MSCALE_X], 0.01f);

        // Leaving the preview other than to share closes it.
        controllerOf(preview).pause();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void savingTheImageAsksBeforeOverwriting() throws Exception
    {
        PreviewActivity preview = preview();
        // The saved file lives in ComicStripIt under external storage and takes the typed name
        // plus .jpg.
        File saved = new File(Environment.getExternalStorageDirectory(), "ComicStripIt/My Strip.jpg");
        saveAs(preview, "My Strip");
        try (FileInputStream in = new FileInputStream(saved))
        {
            // One scene gives one frame: 600 pixels plus a 5-pixel border on each side makes 610.
            assertEquals(610, BitmapFactory.decodeStream(in).getWidth());
        }

        // Emptying the file lets its length show whether it was rewritten; it stays 0 until the
        // overwrite is confirmed.
        new FileOutputStream(saved).close();
        saveAs(preview, "My Strip");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.overwrite_existing), shadowOf(ask).getTitle());
        assertEquals(0, saved.length());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(saved.length() > 0);

        // A name with nothing left after normalising takes the next numbered name.
        saveAs(preview, "...");
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("ComicStripIt/1.jpg"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ComicStripIt/1.jpg").exists());
    }

    @Test
    public void sharingSendsTheImageThroughTheFileProvider() throws Exception
    {
        PreviewActivity preview = preview();
        click(preview, R.id.preview_menu);
        click(preview, R.id.share_strip);

        Intent sent = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The provider's authority is the package name; the rendered image sits in ComicStripIt/temp.
        assertEquals("content", stream.getScheme());
        assertEquals(app.getPackageName(), stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/temp/1.jpg"));
        // Without the read grant, the receiving app could not open the content URI.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The preview stays open behind the share target.
        controllerOf(preview).pause();
        assertFalse(preview.isFinishing());
        // Once back from the share target, leaving closes it again.
        controllerOf(preview).stop().restart().resume();
        idle();
        controllerOf(preview).pause();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void previewNeedsALockedBackgroundAndTheStoragePermission() throws Exception
    {
        SceneActivity editor = (SceneActivity) launch();
        click(editor, R.id.get_from_gallery);
        // A gallery pick sets a background that is not yet locked in.
        answer(editor, Activity.RESULT_OK, new Intent().setData(photo("gallery.jpg", 800, 600)));
        // Clearing the started activities here means the checks below see only what the preview
        // attempt starts.
        shadowOf(editor).clearNextStartedActivities();
        click(editor, R.id.preview);
        // Without a locked background, an alert with the before-preview title appears and nothing
        // starts.
        assertEquals(app.getString(R.string.before_preview), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(shadowOf(editor).peekNextStartedActivity());

        click(editor, R.id.confirm_background);
        click(editor, R.id.preview);
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        assertEquals(WRITE, request.requestedPermissions[0]);
        shadowOf(editor).clearNextStartedActivities();
        // The denial is delivered by calling the result callback directly with the recorded
        // request code and permission.
        editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{ PackageManager.PERMISSION_DENIED });
        assertEquals(app.getString(R.string.file_permission_required), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).peekNextStartedActivity());

        // With the grant recorded and the granted result delivered, the editor goes on to start
        // the preview.
        shadowOf(app).grantPermissions(WRITE);
        editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{ PackageManager.PERMISSION_GRANTED });
        assertEquals(PreviewActivity.class.getName(), shadowOf(editor).peekNextStartedActivity().getComponent().getClassName());
    }

    /** The editor with a locked background, allowed to write storage. */
    private SceneActivity editor() throws Exception
    {
        shadowOf(app).grantPermissions(WRITE);
        SceneActivity editor = (SceneActivity) launch();
        lockIn(editor, photo("gallery.jpg", 800, 600));
        return editor;
    }

    /**
     * Opens the preview from an editor built by editor() and returns the started preview activity.
     */
    private PreviewActivity preview() throws Exception
    {
        SceneActivity editor = editor();
        click(editor, R.id.preview);
        return follow(editor);
    }

    /**
     * Opens the preview menu, chooses save, types the name into the dialog's caption field and
     * confirms. It then calls idle, so the saved file or the overwrite prompt is in place when
     * this returns.
     */
    private static void saveAs(PreviewActivity preview, String name)
    {
        click(preview, R.id.preview_menu);
        click(preview, R.id.save_strip);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.caption)).setText(name);
        dialog.findViewById(R.id.ok).performClick();
        idle();
    }

    /**
     * Copies the image matrix into the nine-float layout of Matrix, so translation and scale can
     * be read at the MTRANS and MSCALE indexes.
     */
    private static float[] values(ImageView image)
    {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values;
    }

    /** A touch event with one pointer per x, y pair. */
    private static MotionEvent touch(int action, float... xy)
    {
        // An odd number of coordinates drops the last one; pointer ids run 0, 1 and so on in pair
        // order.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Both times, meta and button state, device id, edge flags, source and flags are all 0,
        // and x and y precision are 1.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
