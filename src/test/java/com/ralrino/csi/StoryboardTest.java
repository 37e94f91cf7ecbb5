/*
 * Drives the editor's menu to save the strip as a .comic zip, then lists, loads and deletes saved
 * files through LoadActivity. Saving means picking the menu item, typing a name into a dialog and
 * pressing its OK button. Loading means opening the list, clicking the row whose label matches,
 * and returning to the editor. The zip must hold the strip's XML plus each image it uses, and
 * loading must bring back a locked background and the sticker. The list must ask for the
 * write-storage permission, and where files go depends on whether external storage is mounted.
 */
package com.ralrino.csi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrino.csi.domain.Scene;
import com.ralrino.csi.domain.Sticker;
import com.ralrino.csi.domain.io.Storage;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Storyboards: saving the strip as a zip under the app folder, and listing, loading and deleting
 * saved ones.
 */
public class StoryboardTest extends AppTestCase
{
    /**
     * The one permission the list asks for; tests that grant it up front skip the request.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void savingWritesAZipOfTheStripAndEveryImageItUses() throws Exception
    {
        // With storage mounted, saving must go under the external storage folder rather than the
        // app's own files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SceneActivity editor = stripWithSticker();
        saveStoryboard(editor, "My Strip");

        File comic = new File(Environment.getExternalStorageDirectory(), "ComicStripIt/Storyboards/My Strip.comic");
        Set<String> entries = new HashSet<>();
        try (ZipFile zip = new ZipFile(comic))
        {
            // Collects the entry names so the check below compares a set of names, in any order.
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); )
            {
                entries.add(e.nextElement().getName());
            }
        }
        Scene scene = editor.currentScene();
        Sticker sticker = (Sticker) scene.getDecorations().get(0);
        // The sticker came from a document named "image:42"; its entry keeps the working file's
        // encoded name.
        assertEquals("sticker-image%3A42.png", sticker.getImageUri().toString());
        // Exactly four entries are expected: the strip XML, the background's source and current
        // images, and the sticker's image. Set equality means any extra or absent entry fails.
        assertEquals(new HashSet<>(Arrays.asList("strip.xml", scene.getBackground().getSourceUri().toString(),
                scene.getBackground().getCurrentUri().toString(), sticker.getImageUri().toString())), entries);
    }

    @Test
    public void aLoadedStoryboardReplacesTheStripWithItsImagesAndDecorations() throws Exception
    {
        // Granted first so the list opens straight to its rows without a permission request.
        shadowOf(app).grantPermissions(WRITE);
        SceneActivity editor = stripWithSticker();
        saveStoryboard(editor, "saved");
        // The new strip has no background, so anything checked after loading can only come from
        // the saved file.
        startNewStrip(editor);
        assertFalse(editor.currentScene().hasBackground());

        loadFromList(editor, "saved");
        Scene scene = editor.currentScene();
        assertTrue(scene.isBackgroundLocked());
        assertNotNull(((BitmapDrawable) ((ImageView) view(editor, R.id.background)).getDrawable()).getBitmap());
        Sticker sticker = (Sticker) scene.getDecorations().get(0);
        assertNotNull(view(editor, sticker.getId()));
        // After loading, the sticker's image must be readable from the current strip's storage and
        // keep the 200 pixel width of the picked 200 by 100 picture.
        try (InputStream in = storage().openImageInputStreamForCurrentStrip(sticker.getImageUri()))
        {
            assertEquals(200, BitmapFactory.decodeStream(in).getWidth());
        }
    }

    @Test
    public void theListShowsNewestFirstAndDeletesOnlyWhenConfirmed() throws Exception
    {
        shadowOf(app).grantPermissions(WRITE);
        SceneActivity editor = stripWithBackground();
        saveStoryboard(editor, "older");
        saveStoryboard(editor, "newer");
        File older = new File(app.getFilesDir(), "Storyboards/older.comic");
        // Both files are saved in the same run, so their times may tie; moving the older one's
        // time far back fixes the expected order.
        older.setLastModified(1000000000000L);

        LoadActivity load = openList(editor);
        assertEquals("newer", label(load, 0));
        assertEquals("older", label(load, 1));

        // The third child of a row is its delete control; the dialog's negative button must keep
        // the file, and the positive one must remove it and its row.
        row(load, 1).getChildAt(2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(older.exists());
        row(load, 1).getChildAt(2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(older.exists());
        assertEquals(1, ((ViewGroup) view(load, R.id.files)).getChildCount());
    }

    @Test
    public void theListAsksForTheStoragePermission() throws Exception
    {
        SceneActivity editor = stripWithBackground();
        saveStoryboard(editor, "saved");

        LoadActivity load = openList(editor);
        ShadowActivity.PermissionsRequest request = shadowOf(load).getLastRequestedPermission();
        assertEquals(WRITE, request.requestedPermissions[0]);
        // Answering denied must show the required-permission toast and list nothing.
        load.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{ PackageManager.PERMISSION_DENIED });
        assertEquals(app.getString(R.string.file_permission_required), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) view(load, R.id.files)).getChildCount());

        // On the next visit the reason is shown and the permission is asked for again.
        back(editor, load);
        // With a reason to show, the list must still end in a fresh request, and granting it then
        // fills the list.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        load = openList(editor);
        request = shadowOf(load).getLastRequestedPermission();
        assertEquals(WRITE, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(WRITE);
        load.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{ PackageManager.PERMISSION_GRANTED });
        assertEquals("saved", label(load, 0));
    }

    @Test
    public void dottedNamesLoadBackAndUnreadableOrUnwritableFilesAreHandled() throws Exception
    {
        shadowOf(app).grantPermissions(WRITE);
        SceneActivity editor = stripWithBackground();
        // Without a mounted card storyboards stay in the app's own files. Dots are dropped from
        // a typed name.
        saveStoryboard(editor, "v1.2");
        File dir = new File(app.getFilesDir(), "Storyboards");
        assertTrue(new File(dir, "v12.comic").exists());
        startNewStrip(editor);
        loadFromList(editor, "v12");
        assertTrue(editor.currentScene().isBackgroundLocked());
        // One copied in under a dotted name is listed and loaded by its whole name.
        Files.copy(new File(dir, "v12.comic").toPath(), new File(dir, "v1.2.comic").toPath());
        startNewStrip(editor);
        loadFromList(editor, "v1.2");
        assertTrue(editor.currentScene().isBackgroundLocked());

        // A file the storage cannot write is reported.
        new File(dir, "taken.comic").mkdirs();
        // A directory now sits at the path taken.comic would use, so the save must fail and report
        // it in a toast.
        saveStoryboard(editor, "taken");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to save: "));

        // A storyboard that cannot be read leaves an empty strip.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "broken.comic")))
        {
            out.write("not a zip".getBytes());
        }
        // The strip before this has a locked background, so these checks show the failed load
        // replaced it rather than leaving it.
        loadFromList(editor, "broken");
        assertEquals(1, editor.getStrip().getSceneCount());
        assertFalse(editor.currentScene().hasBackground());
    }

    /**
     * Launches the editor and hands an 800 by 600 picture to lockIn, giving the strip a background
     * the tests can save.
     */
    private SceneActivity stripWithBackground() throws Exception
    {
        SceneActivity editor = (SceneActivity) launch();
        lockIn(editor, photo("gallery.jpg", 800, 600));
        return editor;
    }

    /** A locked background and a sticker from a document whose name needs encoding. */
    private SceneActivity stripWithSticker() throws Exception
    {
        // The stickers button's chooser is answered with a 200 by 100 picture named image:42.
        SceneActivity editor = stripWithBackground();
        click(editor, R.id.stickers);
        answer(editor, Activity.RESULT_OK, new Intent().setData(photo("image:42", 200, 100)));
        return editor;
    }

    /**
     * Opens the editor's menu, then clicks the given item in it.
     */
    private static void menu(SceneActivity editor, int item)
    {
        click(editor, R.id.menu);
        click(editor, item);
    }

    /**
     * Types the name into the dialog's caption field and presses OK, then calls idle() before
     * returning, so callers check files and toasts only after that.
     */
    private static void saveStoryboard(SceneActivity editor, String name)
    {
        menu(editor, R.id.save_storyboard);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.caption)).setText(name);
        dialog.findViewById(R.id.ok).performClick();
        idle();
    }

    /**
     * Picks the load item and returns the activity the editor started, which callers use as the
     * list.
     */
    private LoadActivity openList(SceneActivity editor)
    {
        menu(editor, R.id.load_storyboard);
        return follow(editor);
    }

    /**
     * Walks the rows of the files list and clicks the label of the first row whose text equals the
     * name, then returns to the editor. The test fails if no row matches.
     */
    private void loadFromList(SceneActivity editor, String name)
    {
        LoadActivity load = openList(editor);
        for (int i = 0; i < ((ViewGroup) view(load, R.id.files)).getChildCount(); i++)
        {
            if (label(load, i).equals(name))
            {
                row(load, i).getChildAt(1).performClick();
                idle();
                back(editor, load);
                return;
            }
        }
        fail(name + " is not listed");
    }

    /**
     * Picks new strip and confirms the dialog with its positive button.
     */
    private static void startNewStrip(SceneActivity editor)
    {
        menu(editor, R.id.new_strip);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Returns the row at the given index of the files list; callers use child 1 as the label and
     * child 2 as the delete control.
     */
    private static ViewGroup row(Activity load, int index)
    {
        return (ViewGroup) ((ViewGroup) view(load, R.id.files)).getChildAt(index);
    }

    private static String label(Activity load, int index)
    {
        return ((TextView) row(load, index).getChildAt(1)).getText().toString();
    }

    /**
     * The application's Storage, used to read images of the strip now open.
     */
    private Storage storage()
    {
        return ((BaseApplication) app).getStorage();
    }
}
