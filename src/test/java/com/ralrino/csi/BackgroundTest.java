/*
 * Drives the scene editor through the helpers' lifecycle moves. A gallery or camera answer gives
 * the scene an unlocked background, and synthetic touches drag and pinch it. Confirm then locks it
 * in as a frame-sized JPEG under files/tmp, and discard clears it. The camera path first asks for
 * storage write permission and goes no further on a denial. After each step the tests check the
 * scene model together with the visibility and listeners of the editor's views.
 */
package com.ralrino.csi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralrino.csi.domain.FrameSize;
import com.ralrino.csi.domain.Scene;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A scene's background: picked from the gallery or taken with the camera, moved and scaled while
 * unlocked, then locked in as a frame-sized image or discarded.
 */
public class BackgroundTest extends AppTestCase
{
    /**
     * The only permission the camera button asks for. The same array is granted to the shadow
     * application and handed back as the permissions of the result.
     */
    private static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

    @Test
    public void aPickedPhotoIsMovedScaledLockedInAndDiscarded() throws Exception
    {
        SceneActivity editor = (SceneActivity) launch();
        click(editor, R.id.get_from_gallery);
        // The gallery request is wrapped in a chooser, so the real pick intent sits in the
        // chooser's EXTRA_INTENT. Peeking leaves the request queued, so answer can still consume
        // it.
        Intent chooser = shadowOf(editor).peekNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        answer(editor, Activity.RESULT_OK, new Intent().setData(photo("pick.jpg", 800, 400)));

        // Read after the answer, because the result is what gives the scene its background.
        Scene scene = editor.currentScene();
        assertTrue(scene.isBackgroundUnlocked());
        assertEquals(View.VISIBLE, view(editor, R.id.confirm_background).getVisibility());
        View background = view(editor, R.id.background);
        float[] before = values(scene.getBackgroundTransform());
        // A one-finger drag from (100, 100) to (130, 110) must move the translation by exactly 30
        // across and 10 down.
        touch(background, MotionEvent.ACTION_DOWN, 100, 100);
        touch(background, MotionEvent.ACTION_MOVE, 130, 110);
        touch(background, MotionEvent.ACTION_UP, 130, 110);
        float[] dragged = values(scene.getBackgroundTransform());
        assertEquals(before[Matrix.MTRANS_X] + 30, dragged[Matrix.MTRANS_X], 0.01f);
        assertEquals(before[Matrix.MTRANS_Y] + 10, dragged[Matrix.MTRANS_Y], 0.01f);
        // Leaving the editor and coming back shows the background where it was left.
        controllerOf(editor).pause().stop().restart().resume();
        idle();
        scene = editor.currentScene();
        assertArrayEquals(dragged, values(scene.getBackgroundTransform()), 0.01f);
        assertArrayEquals(dragged, values(((ImageView) background).getImageMatrix()), 0.01f);
        // Pointer index 1 shifted into the action's index bits marks the second finger for
        // POINTER_DOWN and POINTER_UP.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(background, MotionEvent.ACTION_DOWN, 100, 100);
        // The fingers start 100 apart (x 100 and 200) and end 200 apart (x 50 and 250), so the
        // pinch should double the horizontal scale.
        touch(background, MotionEvent.ACTION_POINTER_DOWN | second, 100, 100, 200, 100);
        touch(background, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
        touch(background, MotionEvent.ACTION_POINTER_UP | second, 50, 100, 250, 100);
        float[] pinched = values(scene.getBackgroundTransform());
        assertEquals(dragged[Matrix.MSCALE_X] * 2, pinched[Matrix.MSCALE_X], 0.01f);

        click(editor, R.id.confirm_background);
        assertTrue(scene.isBackgroundLocked());
        assertEquals(View.INVISIBLE, view(editor, R.id.confirm_background).getVisibility());
        // The source Uri is now a name relative to files/tmp, and the test expects that name to be
        // 1.jpg.
        File saved = new File(app.getFilesDir(), "tmp/" + scene.getBackground().getSourceUri());
        assertEquals("1.jpg", saved.getName());
        try (InputStream in = new FileInputStream(saved))
        {
            Bitmap image = BitmapFactory.decodeStream(in);
            // The saved image has the frame's size, not the 800 by 400 of the picked photo.
            assertEquals(FrameSize.STANDARD.getWidth(), image.getWidth());
            assertEquals(FrameSize.STANDARD.getHeight(), image.getHeight());
        }

        // After a discard the scene has no background and the placeholder shows again.
        click(editor, R.id.discard_background);
        assertFalse(editor.currentScene().hasBackground());
        assertEquals(View.VISIBLE, view(editor, R.id.no_background_yet).getVisibility());
    }

    @Test
    public void aLockInThatCannotReadThePhotoLeavesItUnlockedWhereItWasPlaced() throws Exception
    {
        SceneActivity editor = (SceneActivity) launch();
        click(editor, R.id.get_from_gallery);
        Uri photo = photo("pick.jpg", 800, 400);
        answer(editor, Activity.RESULT_OK, new Intent().setData(photo));
        Scene scene = editor.currentScene();
        View background = view(editor, R.id.background);
        touch(background, MotionEvent.ACTION_DOWN, 100, 100);
        touch(background, MotionEvent.ACTION_MOVE, 130, 110);
        touch(background, MotionEvent.ACTION_UP, 130, 110);
        float[] dragged = values(scene.getBackgroundTransform());

        // The photo is deleted after it has been placed, so the lock-in cannot read it. The scene
        // must stay unlocked, keep the same source Uri and keep the dragged transform.
        new File(photo.getPath()).delete();
        click(editor, R.id.confirm_background);
        assertTrue(scene.isBackgroundUnlocked());
        assertEquals(photo, scene.getBackground().getSourceUri());
        assertArrayEquals(dragged, values(scene.getBackgroundTransform()), 0.01f);
    }

    @Test
    public void aPhotoTakenAfterTheStorageGrantBecomesTheBackground() throws Exception
    {
        // The camera's output file lives on external storage, which must report as mounted here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SceneActivity editor = (SceneActivity) launch();
        click(editor, R.id.get_from_camera);
        ShadowActivity.PermissionsRequest asked = shadowOf(editor).getLastRequestedPermission();
        assertEquals(STORAGE[0], asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(STORAGE);
        // The editor receives the grant just as the system would report it. Only then does it send
        // the capture request.
        editor.onRequestPermissionsResult(asked.requestCode, STORAGE, new int[]{ PackageManager.PERMISSION_GRANTED });

        Intent capture = shadowOf(editor).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri carries the package name as its authority. Its last segment names the
        // file in the ComicStripIt folder on external storage.
        assertEquals(app.getPackageName(), output.getAuthority());
        File taken = new File(Environment.getExternalStorageDirectory(), "ComicStripIt/" + output.getLastPathSegment());
        assertEquals("1.jpg", taken.getName());
        // No camera runs, so the test copies a 640 by 480 JPEG to where the capture would land. It
        // then answers with no data, as a camera that writes to EXTRA_OUTPUT does.
        Files.copy(Paths.get(photo("shot.jpg", 640, 480).getPath()), taken.toPath());
        answer(editor, Activity.RESULT_OK, null);

        // The background's source is a file: Uri for the taken photo, not the provider Uri that
        // was handed to the camera.
        assertEquals(Uri.fromFile(taken), editor.currentScene().getBackground().getSourceUri());
        assertTrue(editor.currentScene().isBackgroundUnlocked());
        assertEquals(View.INVISIBLE, view(editor, R.id.no_background_yet).getVisibility());
    }

    @Test
    public void withoutTheStorageGrantTheCameraIsNotAsked()
    {
        SceneActivity editor = (SceneActivity) launch();
        click(editor, R.id.get_from_camera);
        int code = shadowOf(editor).getLastRequestedPermission().requestCode;
        editor.onRequestPermissionsResult(code, STORAGE, new int[]{ PackageManager.PERMISSION_DENIED });

        assertEquals(app.getString(R.string.file_permission_required), ShadowToast.getTextOfLatestToast());
        // Whatever request is queued last must not be an image capture.
        Intent last = shadowOf(editor).peekNextStartedActivityForResult().intent;
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, last.getAction());
        assertFalse(editor.currentScene().hasBackground());
    }

    @Test
    public void cancelledPickersLeaveTheSceneEmptyAndABackgroundClosesThem() throws Exception
    {
        SceneActivity editor = (SceneActivity) launch();
        click(editor, R.id.get_from_gallery);
        answer(editor, Activity.RESULT_CANCELED, null);
        // Granting up front lets the camera button go straight to its capture request, which is
        // then cancelled.
        shadowOf(app).grantPermissions(STORAGE);
        click(editor, R.id.get_from_camera);
        answer(editor, Activity.RESULT_CANCELED, null);
        assertFalse(editor.currentScene().hasBackground());

        click(editor, R.id.get_from_gallery);
        answer(editor, Activity.RESULT_OK, new Intent().setData(photo("pick.jpg", 300, 300)));
        // Once a background is set, both picker buttons lose their listeners and the frame size
        // button is hidden.
        assertFalse(view(editor, R.id.get_from_gallery).hasOnClickListeners());
        assertFalse(view(editor, R.id.get_from_camera).hasOnClickListeners());
        assertEquals(View.INVISIBLE, view(editor, R.id.frame_size).getVisibility());
    }

    private static float[] values(Matrix matrix)
    {
        // Nine values in row-major order, indexed by Matrix constants such as MTRANS_X and
        // MSCALE_X.
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    /** Hands the view a touch with one pointer per x, y pair, as the screen would. */
    private static void touch(View view, int action, float... xy)
    {
        // One pointer per x, y pair. A trailing odd value is dropped by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++)
        {
            ids[i] = new MotionEvent.PointerProperties();
            // Ids equal indices, so pointer index and pointer id stay the same for each finger.
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // Down time and event time are 0; meta state, button state, device, edge flags, source and
        // flags are all 0; x and y precision are 1.
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
