/*
 * Exercises the editor's overflow menu. Starting a new strip asks for confirmation and then for a
 * title, and retitling shows the current title. Choosing a layout is refused until the background
 * is locked in. menu opens the menu and then taps an item, and press clicks one button of the
 * latest alert dialog before calling idle.
 */
package com.ralrino.csi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.ralrino.csi.domain.LayoutStyle;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MenuTest extends AppTestCase
{
    @Test
    public void aNewStripIsConfirmedAndThenTitled() throws Exception
    {
        SceneActivity editor = (SceneActivity) launch();
        lockIn(editor, photo("a.jpg", 200, 100));
        click(editor, R.id.add_frame);

        menu(editor, R.id.new_strip);
        // Declining keeps the strip untouched, so the two scenes made above are still there.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, editor.getStrip().getSceneCount());

        menu(editor, R.id.new_strip);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, editor.getStrip().getSceneCount());
        assertFalse(editor.currentScene().hasBackground());
        // The title dialog of a fresh strip starts empty, while the later retitle starts from the
        // title typed here.
        assertEquals("", CaptionTest.type("Day one"));
        assertEquals("Day one", editor.getStrip().getTitle());

        menu(editor, R.id.title_strip);
        assertEquals("Day one", CaptionTest.type("Day two"));
        assertEquals("Day two", editor.getStrip().getTitle());
    }

    @Test
    public void aLayoutIsChosenOnlyOnceTheBackgroundIsLockedIn() throws Exception
    {
        // A shared image is a background not yet locked in.
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, photo("a.jpg", 200, 100));
        SceneActivity editor = start(share.setClass(app, SceneActivity.class));
        menu(editor, R.id.choose_layout);
        // With the shared background not yet locked in, no layout screen starts; an alert asking
        // to lock in is shown instead.
        assertNull(shadowOf(editor).peekNextStartedActivity());
        AlertDialog lockIn = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.getString(R.string.lock_in), shadowOf(lockIn).getMessage());

        click(editor, R.id.confirm_background);
        menu(editor, R.id.choose_layout);
        Activity layouts = follow(editor);
        click(layouts, R.id.meme_layout_icon);
        back(editor, layouts);
        assertEquals(LayoutStyle.MEME, editor.getStrip().getStyle());
    }

    private static void menu(Activity editor, int item)
    {
        click(editor, R.id.menu);
        click(editor, item);
    }

    private static void press(int button)
    {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }
}
