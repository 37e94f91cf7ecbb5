/*
 * Drives the editor's frame controls. Frames are added, visited and reordered with long presses on
 * the arrows, and a strip left with no scene takes a new current one. The discard button removes
 * things in a set order, and greyed arrows ignore presses. longPress performs a long click on a
 * view by id and then calls idle.
 */
package com.ralrino.csi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.ralrino.csi.domain.ComicStrip;
import com.ralrino.csi.domain.Decoration;
import com.ralrino.csi.domain.Scene;

import org.junit.Test;

import java.util.Arrays;

public class ScenesTest extends AppTestCase
{
    @Test
    public void framesAreAddedVisitedAndShiftedWithTheArrows() throws Exception
    {
        SceneActivity editor = (SceneActivity) launch();
        // With no background yet, adding a frame leaves the strip at one scene.
        click(editor, R.id.add_frame);
        assertEquals(1, editor.getStrip().getSceneCount());
        lockIn(editor, photo("a.jpg", 200, 100));
        Scene first = editor.currentScene();
        click(editor, R.id.add_frame);
        ComicStrip strip = editor.getStrip();
        Scene second = editor.currentScene();
        assertEquals(Arrays.asList(first, second), strip.getScenes());

        click(editor, R.id.previous_frame);
        assertSame(first, editor.currentScene());
        click(editor, R.id.next_frame);
        assertSame(second, editor.currentScene());

        // A long press on an arrow moves the current scene one place that way instead of visiting
        // the neighbour.
        longPress(editor, R.id.previous_frame);
        assertEquals(Arrays.asList(second, first), strip.getScenes());
        click(editor, R.id.previous_frame);
        longPress(editor, R.id.next_frame);
        assertEquals(Arrays.asList(first, second), strip.getScenes());
    }

    @Test
    public void aStripLeftWithNoSceneTakesANewOneAsItsCurrent() throws Exception
    {
        ComicStrip strip = ((SceneActivity) launch()).getStrip();
        // Removing the only scene leaves the strip empty, and the next new scene must become the
        // current one.
        strip.removeScene(strip.currentScene());
        Scene scene = strip.newScene();
        assertSame(scene, strip.currentScene());
    }

    @Test
    public void discardTakesTheActiveDecorationThenTheBackgroundThenTheScene() throws Exception
    {
        SceneActivity editor = (SceneActivity) launch();
        lockIn(editor, photo("a.jpg", 200, 100));
        click(editor, R.id.add_frame);
        lockIn(editor, photo("b.jpg", 200, 100));
        click(editor, R.id.stickers);
        answer(editor, Activity.RESULT_OK, new Intent().setData(photo("s.jpg", 100, 100)));
        Decoration sticker = editor.currentScene().getDecorations().get(0);
        ViewGroup view = editor.findViewById(sticker.getId());
        // A down event at (150, 150) on the sticker's first child view makes the sticker the
        // active decoration.
        view.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 150, 0));
        assertSame(sticker, editor.currentScene().getActiveDecoration());

        // The first discard removes only the active decoration and its view, and keeps the
        // background.
        click(editor, R.id.discard_background);
        assertTrue(editor.currentScene().getDecorations().isEmpty());
        assertNull(editor.findViewById(sticker.getId()));
        assertTrue(editor.currentScene().hasBackground());

        // The second discard removes the background but keeps the scene.
        click(editor, R.id.discard_background);
        assertFalse(editor.currentScene().hasBackground());
        assertEquals(2, editor.getStrip().getSceneCount());

        // The third discard removes the now empty scene, falling back to the first scene, whose
        // background is still set.
        click(editor, R.id.discard_background);
        assertEquals(1, editor.getStrip().getSceneCount());
        assertTrue(editor.currentScene().hasBackground());
        // The next two presses clear that background and then leave the last remaining scene in
        // place.
        click(editor, R.id.discard_background);
        click(editor, R.id.discard_background);
        assertEquals(1, editor.getStrip().getSceneCount());
    }

    @Test
    public void greyedArrowsDoNothingOnPressOrLongPress() throws Exception
    {
        SceneActivity editor = (SceneActivity) launch();
        lockIn(editor, photo("a.jpg", 200, 100));
        click(editor, R.id.add_frame);
        click(editor, R.id.previous_frame);
        ComicStrip strip = editor.getStrip();
        Scene first = strip.getScene(0);
        Scene second = strip.getScene(1);

        // On the first scene the previous arrow is greyed, so a long press neither moves to
        // another scene nor reorders.
        longPress(editor, R.id.previous_frame);
        assertSame(first, editor.currentScene());
        click(editor, R.id.next_frame);
        // Likewise, on the last scene the next arrow does nothing on a long press.
        longPress(editor, R.id.next_frame);
        assertEquals(Arrays.asList(first, second), strip.getScenes());
        assertSame(second, editor.currentScene());

        // A background not yet locked in makes the scene unstable: the arrows grey out.
        click(editor, R.id.get_from_gallery);
        answer(editor, Activity.RESULT_OK, new Intent().setData(photo("b.jpg", 200, 100)));
        // Neither a click nor a long press on the previous arrow acts, so index 1 stays current
        // and the count stays 2.
        click(editor, R.id.previous_frame);
        longPress(editor, R.id.previous_frame);
        assertEquals(1, editor.getStrip().getCurrentSceneIndex());
        assertEquals(2, editor.getStrip().getSceneCount());
    }

    private static void longPress(Activity activity, int id)
    {
        // performLongClick fires the view's long-click handling directly, with no touch timing
        // involved.
        activity.findViewById(id).performLongClick();
        idle();
    }
}
